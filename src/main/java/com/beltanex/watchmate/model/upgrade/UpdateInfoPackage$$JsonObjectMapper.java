/*
 * Reads and writes the JSON form of one update package. parse walks an object's fields, and
 * parseField copies each known key into the field of the same name. serialize writes the fields
 * back out. Unknown keys are skipped. Integer fields are always written, while string fields are
 * written only when non-null.
 */
package com.beltanex.watchmate.model.upgrade;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class UpdateInfoPackage$$JsonObjectMapper extends JsonMapper<UpdateInfoPackage> {
  @Override
  public UpdateInfoPackage parse(JsonParser jsonParser) throws IOException {
    UpdateInfoPackage instance = new UpdateInfoPackage();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as a null inside a packages array, is skipped and gives null rather
    // than an empty package.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Discards any unread object or array value, so the loop's next token is a field name or the
      // closing brace.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(UpdateInfoPackage instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("NEMOLIBS".equals(fieldName)) {
      // getValueAsInt converts where it can, so "7" gives 7, and falls back to 0 for null, objects
      // and non-numeric text. A missing key also leaves the field at 0.
      instance.NEMOLIBS = jsonParser.getValueAsInt();
    } else if ("NEMOMIMOSA".equals(fieldName)) {
      instance.NEMOMIMOSA = jsonParser.getValueAsInt();
    } else if ("NEMOPLATFORM".equals(fieldName)) {
      instance.NEMOPLATFORM = jsonParser.getValueAsInt();
    } else if ("NEMOSHORT".equals(fieldName)) {
      instance.NEMOSHORT = jsonParser.getValueAsInt();
    } else if ("date".equals(fieldName)) {
      // Returns null for JSON null, objects and arrays. Numbers and booleans come back as their
      // text, so 20 becomes "20".
      instance.date = jsonParser.getValueAsString(null);
    } else if ("deviceTag".equals(fieldName)) {
      instance.deviceTag = jsonParser.getValueAsString(null);
    } else if ("format".equals(fieldName)) {
      instance.format = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("stream".equals(fieldName)) {
      instance.stream = jsonParser.getValueAsString(null);
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString(null);
    } else if ("versionBuild".equals(fieldName)) {
      instance.versionBuild = jsonParser.getValueAsInt();
    } else if ("versionMajor".equals(fieldName)) {
      instance.versionMajor = jsonParser.getValueAsInt();
    } else if ("versionMinor".equals(fieldName)) {
      instance.versionMinor = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(UpdateInfoPackage object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Numbers are written even when never set, so an absent key parses as 0 and is written back as
    // 0.
    jsonGenerator.writeNumberField("NEMOLIBS", object.NEMOLIBS);
    jsonGenerator.writeNumberField("NEMOMIMOSA", object.NEMOMIMOSA);
    jsonGenerator.writeNumberField("NEMOPLATFORM", object.NEMOPLATFORM);
    jsonGenerator.writeNumberField("NEMOSHORT", object.NEMOSHORT);
    String lslocal = object.date;
    // Null strings are omitted, so a JSON null and an absent key both end up as an absent key
    // after a round trip.
    if (lslocal != null) {
      jsonGenerator.writeStringField("date", lslocal);
    }
    lslocal = object.deviceTag;
    if (lslocal != null) {
      jsonGenerator.writeStringField("deviceTag", lslocal);
    }
    lslocal = object.format;
    if (lslocal != null) {
      jsonGenerator.writeStringField("format", lslocal);
    }
    lslocal = object.name;
    if (lslocal != null) {
      jsonGenerator.writeStringField("name", lslocal);
    }
    lslocal = object.stream;
    if (lslocal != null) {
      jsonGenerator.writeStringField("stream", lslocal);
    }
    lslocal = object.url;
    if (lslocal != null) {
      jsonGenerator.writeStringField("url", lslocal);
    }
    jsonGenerator.writeNumberField("versionBuild", object.versionBuild);
    jsonGenerator.writeNumberField("versionMajor", object.versionMajor);
    jsonGenerator.writeNumberField("versionMinor", object.versionMinor);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
