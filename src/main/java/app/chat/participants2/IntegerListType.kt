/*
 * Captures the generic ArrayList<Int> type as a Gson TypeToken for serializing integer lists.
 */
package app.chat.participants2

import com.google.gson.reflect.TypeToken

class IntegerListType:  TypeToken<ArrayList<Int>>()
