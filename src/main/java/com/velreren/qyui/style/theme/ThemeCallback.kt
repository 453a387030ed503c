/*
 * Declares no members, so implementing it adds only the type.
 */
package com.velreren.qyui.style.theme

interface ThemeCallback {

}
