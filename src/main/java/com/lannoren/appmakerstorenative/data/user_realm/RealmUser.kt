/*
 * Declares RealmUser, an empty class with no fields or methods.
 */
package com.lannoren.appmakerstorenative.data.user_realm

class RealmUser
