/*
 * Request type for resources yielding V; it declares no members.
 */
package com.velreren.qyui.res

interface ResRequest<V>
