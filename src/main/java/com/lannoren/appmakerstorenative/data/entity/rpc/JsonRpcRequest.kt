/*
 * Declares JsonRpcRequest, an empty class with no fields or methods.
 */
package com.lannoren.appmakerstorenative.data.entity.rpc

class JsonRpcRequest
