/*
 * Acts as a Gson adapter for the root JSON object, whose keys are languages and whose values are
 * topic objects. Each topic map is deserialized through the context so the Topics adapter runs. It
 * is then linked back to the new database and stored under its language key.
 */
package com.beltetor.geometry.databases.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.beltetor.geometry.databases.QuestionsDatabase;
import com.beltetor.geometry.databases.Topics;

import java.lang.reflect.Type;
import java.util.Map;

public class QuestionsDatabaseDeserializer implements JsonDeserializer<QuestionsDatabase> {

	@Override
	public QuestionsDatabase deserialize(
		JsonElement json,
		Type typeOfT,
		JsonDeserializationContext context)
		throws JsonParseException {

		JsonObject obj = json.getAsJsonObject();
		QuestionsDatabase qdb = new QuestionsDatabase ();
		for(Map.Entry<String, JsonElement> e : obj.entrySet()) {
			Topics t = context.deserialize(e.getValue(), Topics.class);
			t.parent = qdb;
			qdb.put(e.getKey(), t);
		}
		return qdb;
	}
}
