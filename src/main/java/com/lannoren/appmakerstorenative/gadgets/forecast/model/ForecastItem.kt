/*
 * Declares ForecastItem, an empty class with no fields or methods.
 */
package com.lannoren.appmakerstorenative.gadgets.forecast.model

class ForecastItem
