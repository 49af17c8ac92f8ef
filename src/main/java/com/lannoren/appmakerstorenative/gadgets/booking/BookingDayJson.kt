/*
 * Declares BookingDayJson, an empty class with no fields or methods.
 */
package com.lannoren.appmakerstorenative.gadgets.booking

class BookingDayJson
