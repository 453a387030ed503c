/*
 * Declares no members, so implementing it adds only a type, no behaviour.
 */
package com.iqiyi.acg.historycomponent;

interface HistoryMarker {
}
