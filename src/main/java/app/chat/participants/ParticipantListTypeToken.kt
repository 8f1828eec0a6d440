/*
 * Gson type token for ArrayList<Int>, used when writing a new group's participantList as a JSON
 * array.
 */
package app.chat.participants

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class ParticipantListTypeToken : TypeToken<ArrayList<Int>>()
