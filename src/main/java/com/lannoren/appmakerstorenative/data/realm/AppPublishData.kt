/*
 * Declares AppPublishData, an empty class with no fields or methods.
 */
package com.lannoren.appmakerstorenative.data.realm

class AppPublishData
