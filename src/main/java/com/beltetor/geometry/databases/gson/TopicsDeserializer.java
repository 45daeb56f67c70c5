/*
 * Acts as a Gson adapter that turns a JSON object of topic keys into a Topics map. Each value goes
 * through the context as Difficulties, then receives its parent link and topic key.
 * Questions.getTopic later reads that key through its own parent.
 */
package com.beltetor.geometry.databases.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.beltetor.geometry.databases.Difficulties;
import com.beltetor.geometry.databases.Topics;

import java.lang.reflect.Type;
import java.util.Map;

public class TopicsDeserializer implements JsonDeserializer <Topics> {

	@Override
	public Topics deserialize(
		JsonElement json,
		Type typeOfT,
		JsonDeserializationContext context)
		throws JsonParseException {

		JsonObject obj = json.getAsJsonObject(); 
		Topics topics = new Topics ();
		for(Map.Entry<String, JsonElement> e : obj.entrySet()) {
			Difficulties dif = context.deserialize(e.getValue(), Difficulties.class);
			dif.parent = topics;
			dif.topic = e.getKey ();
			topics.put(e.getKey(), dif);
		}
		return topics;
	}
}
