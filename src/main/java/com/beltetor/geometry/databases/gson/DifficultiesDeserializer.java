/*
 * Acts as a Gson adapter that rebuilds a Difficulties map from a JSON object whose keys are
 * difficulty names and whose values are question arrays. Each list is deserialized through the
 * context, so a registered Questions adapter runs. Each list then gets its back-link and
 * difficulty name, which getDifficulty and toString read later.
 */
package com.beltetor.geometry.databases.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.beltetor.geometry.databases.Difficulties;
import com.beltetor.geometry.databases.Questions;

import java.lang.reflect.Type;
import java.util.Map;

public class DifficultiesDeserializer implements JsonDeserializer <Difficulties> {

	@Override
	public Difficulties deserialize(
		JsonElement json,
		Type typeOfT,
		JsonDeserializationContext context)
		throws JsonParseException {

		JsonObject obj = json.getAsJsonObject();
		Difficulties difs = new Difficulties ();
		for(Map.Entry<String, JsonElement> e : obj.entrySet()) {
			Questions q = context.deserialize(e.getValue(), Questions.class);
			q.parent = difs;
			q.difficulty = e.getKey();
			difs.put(e.getKey(), q);
		}
		return difs;
	}
}
