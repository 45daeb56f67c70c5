/*
 * Acts as a Gson adapter that reads the facts array and the lastFact cursor from a JSON object and
 * passes both to the FactsDatabase constructor.
 */
package com.beltetor.geometry.databases.gson;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.beltetor.geometry.databases.FactsDatabase;

import java.lang.reflect.Type;

public class FactsDatabaseDeserializer implements JsonDeserializer<FactsDatabase> {

	@Override
	public FactsDatabase deserialize(
		JsonElement json,
		Type typeOfT,
		JsonDeserializationContext context)
		throws JsonParseException {

		JsonObject obj = json.getAsJsonObject();
		// The string array goes through a plain Gson instance, so adapters registered on the outer
		// context do not apply to it.
		Gson gson = new Gson ();
		String [] facts = gson.fromJson (obj.get("facts"), String[].class);
		// A missing lastFact key makes get return null and this call fail.
		int lastFact = obj.get("lastFact").getAsInt();
		
		return new FactsDatabase (facts, lastFact);
	}
}
