/*
 * Declares SocialModel, an empty class with no fields or methods.
 */
package com.lannoren.appmakerstorenative.data.entity.login

class SocialModel
