/*
 * Reads and writes one CollisionProfile as a JSON object holding up to three AlarmCriteria objects
 * under danger, guard and warning. Each is handed to the AlarmCriteria mapper, whose parse also
 * derives that criteria set's ignore flags. Unlike the other two mappers, parse here calls no
 * completion hook, so the profile and criteria names stay null until
 * CollisionProfiles.onParseComplete sets them. serialize omits any null criteria set and passes
 * true so the nested mapper writes its own braces.
 */
package com.beltanex.watchmate.model.v2;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CollisionProfiles$CollisionProfile$$JsonObjectMapper extends JsonMapper<CollisionProfiles.CollisionProfile> {
  /**
   * Shared by all three criteria fields for both parsing and writing.
   */
  private static final JsonMapper<CollisionProfiles.AlarmCriteria> COM_BHS_WATCHMATE_MODEL_V2_COLLISIONPROFILES_ALARMCRITERIA__JSONOBJECTMAPPER = LoganSquare.mapperFor(CollisionProfiles.AlarmCriteria.class);

  public CollisionProfiles.CollisionProfile parse(JsonParser jsonParser) throws IOException {
    CollisionProfiles.CollisionProfile instance = new CollisionProfiles.CollisionProfile();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A profile given as JSON null or any other non-object yields null instead of a profile, and
      // skipChildren moves past an array value so the outer loop resumes at the next key.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the value of any key other than the three criteria names when that value is an
      // object or array; a scalar needs no skipping.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(CollisionProfiles.CollisionProfile instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("danger".equals(fieldName)) {
      instance.danger = COM_BHS_WATCHMATE_MODEL_V2_COLLISIONPROFILES_ALARMCRITERIA__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("guard".equals(fieldName)) {
      instance.guard = COM_BHS_WATCHMATE_MODEL_V2_COLLISIONPROFILES_ALARMCRITERIA__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("warning".equals(fieldName)) {
      instance.warning = COM_BHS_WATCHMATE_MODEL_V2_COLLISIONPROFILES_ALARMCRITERIA__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  public void serialize(CollisionProfiles.CollisionProfile object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.danger != null) {
      jsonGenerator.writeFieldName("danger");
      COM_BHS_WATCHMATE_MODEL_V2_COLLISIONPROFILES_ALARMCRITERIA__JSONOBJECTMAPPER.serialize(object.danger, jsonGenerator, true);
    }
    if (object.guard != null) {
      jsonGenerator.writeFieldName("guard");
      COM_BHS_WATCHMATE_MODEL_V2_COLLISIONPROFILES_ALARMCRITERIA__JSONOBJECTMAPPER.serialize(object.guard, jsonGenerator, true);
    }
    if (object.warning != null) {
      jsonGenerator.writeFieldName("warning");
      COM_BHS_WATCHMATE_MODEL_V2_COLLISIONPROFILES_ALARMCRITERIA__JSONOBJECTMAPPER.serialize(object.warning, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
