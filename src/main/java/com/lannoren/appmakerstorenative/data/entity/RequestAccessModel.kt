/*
 * Declares RequestAccessModel, an empty class with no fields or methods.
 */
package com.lannoren.appmakerstorenative.data.entity

class RequestAccessModel
