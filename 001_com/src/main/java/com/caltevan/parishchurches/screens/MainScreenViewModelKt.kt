package com.caltevan.parishchurches.screens
