/*
 * Gson type token describing ArrayList<Int>, which the presenter uses to write participantIdList
 * as a JSON array.
 */
package app.chat.participants

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class ParticipantIdListTypeToken : TypeToken<ArrayList<Int>>()
