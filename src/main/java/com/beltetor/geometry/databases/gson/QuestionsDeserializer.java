/*
 * Acts as a Gson adapter that builds a Questions list from a JSON array, deserializing each
 * element as a Question and pointing it back at the list.
 */
package com.beltetor.geometry.databases.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.beltetor.geometry.databases.Question;
import com.beltetor.geometry.databases.Questions;

import java.lang.reflect.Type;

public class QuestionsDeserializer implements JsonDeserializer<Questions> {

	@Override
	public Questions deserialize(
		JsonElement json,
		Type typeOfT,
		JsonDeserializationContext context)
		throws JsonParseException {

		JsonArray obj = json.getAsJsonArray ();
		Questions questions = new Questions ();
		for (JsonElement elem: obj) {
			Question q = context.deserialize (elem, Question.class);
			questions.add (q);
			q.parent = questions;
		}
		// Answered flags are counted only after every item is added, since an earlier call would
		// count a partial list and the guard would block a recount.
		questions.initialize ();
		return questions;
	}
}
