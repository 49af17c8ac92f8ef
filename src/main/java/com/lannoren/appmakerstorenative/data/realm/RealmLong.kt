/*
 * A Realm object type with no fields of its own.
 */
package com.lannoren.appmakerstorenative.data.realm

import io.realm.RealmObject

open class RealmLong : RealmObject()
