/*
 * Declares TakeAwayAddToCartResponse, an empty class with no members at all.
 */
package com.lannoren.appmakerstorenative.data.entity

class TakeAwayAddToCartResponse
