/*
 * Reads and writes a CollisionProfiles as a JSON object using Jackson's streaming parser and
 * generator. Each of the four profile objects goes to the CollisionProfile mapper, and current is
 * handled as a plain string. parse walks the object's fields, routing each one to parseField, and
 * calls onParseComplete only after the closing brace, when all four profiles and their criteria
 * must already be filled in. serialize writes the same keys in alphabetical order and leaves out
 * any null one.
 */
package com.beltanex.watchmate.model.v2;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CollisionProfiles$$JsonObjectMapper extends JsonMapper<CollisionProfiles> {
  /**
   * Fetched once from LoganSquare's registry when this class loads, and used by all four profile
   * fields for both parsing and writing.
   */
  private static final JsonMapper<CollisionProfiles.CollisionProfile> COM_BHS_WATCHMATE_MODEL_V2_COLLISIONPROFILES_COLLISIONPROFILE__JSONOBJECTMAPPER = LoganSquare.mapperFor(CollisionProfiles.CollisionProfile.class);

  public CollisionProfiles parse(JsonParser jsonParser) throws IOException {
    CollisionProfiles instance = new CollisionProfiles();
    // A fresh parser has no current token yet, so it is moved onto the first one; a parser already
    // placed on a value by an enclosing mapper is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as a JSON null or an array, is skipped whole and yields
    // null rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any object or array value that parseField left unread, such as one under an unknown
      // key; after a nested parse the parser already sits on that value's closing brace, so
      // nothing more is skipped.
      jsonParser.skipChildren();
    }
    instance.onParseComplete();
    return instance;
  }

  public void parseField(CollisionProfiles instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("anchor".equals(fieldName)) {
      instance.anchor = COM_BHS_WATCHMATE_MODEL_V2_COLLISIONPROFILES_COLLISIONPROFILE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("coastal".equals(fieldName)) {
      instance.coastal = COM_BHS_WATCHMATE_MODEL_V2_COLLISIONPROFILES_COLLISIONPROFILE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("current".equals(fieldName)) {
      // A JSON null or an object value gives null here, while a number comes back as its text, so
      // 5 is stored as "5".
      instance.current = jsonParser.getValueAsString(null);
    } else if ("harbor".equals(fieldName)) {
      instance.harbor = COM_BHS_WATCHMATE_MODEL_V2_COLLISIONPROFILES_COLLISIONPROFILE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("offshore".equals(fieldName)) {
      instance.offshore = COM_BHS_WATCHMATE_MODEL_V2_COLLISIONPROFILES_COLLISIONPROFILE__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  public void serialize(CollisionProfiles object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.anchor != null) {
      jsonGenerator.writeFieldName("anchor");
      COM_BHS_WATCHMATE_MODEL_V2_COLLISIONPROFILES_COLLISIONPROFILE__JSONOBJECTMAPPER.serialize(object.anchor, jsonGenerator, true);
    }
    if (object.coastal != null) {
      jsonGenerator.writeFieldName("coastal");
      COM_BHS_WATCHMATE_MODEL_V2_COLLISIONPROFILES_COLLISIONPROFILE__JSONOBJECTMAPPER.serialize(object.coastal, jsonGenerator, true);
    }

    String current = object.current;
    if (current != null) {
      jsonGenerator.writeStringField("current", current);
    }
    if (object.harbor != null) {
      jsonGenerator.writeFieldName("harbor");
      COM_BHS_WATCHMATE_MODEL_V2_COLLISIONPROFILES_COLLISIONPROFILE__JSONOBJECTMAPPER.serialize(object.harbor, jsonGenerator, true);
    }
    if (object.offshore != null) {
      jsonGenerator.writeFieldName("offshore");
      COM_BHS_WATCHMATE_MODEL_V2_COLLISIONPROFILES_COLLISIONPROFILE__JSONOBJECTMAPPER.serialize(object.offshore, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
