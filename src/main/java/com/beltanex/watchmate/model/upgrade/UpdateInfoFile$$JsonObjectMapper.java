/*
 * Reads and writes the JSON form of an update info file, whose only handled key, "packages", is an
 * array of package objects, each read and written by the package mapper. parse walks one object
 * field by field, parseField handles a single key, and serialize writes the list back.
 */
package com.beltanex.watchmate.model.upgrade;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class UpdateInfoFile$$JsonObjectMapper extends JsonMapper<UpdateInfoFile> {
  /**
   * Looked up once from LoganSquare and shared by every element of the packages array.
   */
  private static final JsonMapper<com.beltanex.watchmate.model.upgrade.UpdateInfoPackage> COM_BHS_WATCHMATE_MODEL_UPGRADE_UPDATEINFOPACKAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.beltanex.watchmate.model.upgrade.UpdateInfoPackage.class);

  @Override
  public UpdateInfoFile parse(JsonParser jsonParser) throws IOException {
    UpdateInfoFile instance = new UpdateInfoFile();
    // A fresh parser has no current token yet, so it is moved onto the first one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as a JSON null, is skipped whole and yields null instead
    // of an instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the rest of an object or array value that parseField left unread, such as an unknown
      // key holding an object. After a value that was fully read, it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(UpdateInfoFile instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("packages".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<UpdateInfoPackage> collection1 = new ArrayList<UpdateInfoPackage>();
        // A non-object element, such as null, comes back from the package mapper as null and is
        // added to the list as null.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(COM_BHS_WATCHMATE_MODEL_UPGRADE_UPDATEINFOPACKAGE__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.packages = collection1;
      } else {
        instance.packages = null;
      }
    }
  }

  @Override
  public void serialize(UpdateInfoFile object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<UpdateInfoPackage> collection = object.packages;
    if (collection != null) {
      jsonGenerator.writeFieldName("packages");
      jsonGenerator.writeStartArray();
      for (UpdateInfoPackage element : collection) {
        // Null elements are left out, so [pkg, null] is written as a one-element array.
        if (element != null) {
          COM_BHS_WATCHMATE_MODEL_UPGRADE_UPDATEINFOPACKAGE__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
