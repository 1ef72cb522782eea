/*
 * Converts a TargetSummary to and from JSON: the four int counters are read and written directly,
 * and each element of the targets array goes through a TypeConverter for Target fetched lazily
 * from LoganSquare. parse walks the object through parseField, skipping unknown fields whole.
 * serialize always writes every counter but writes the array only when it is non-null.
 */
package crush.wear;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import crush.model.data.target.Target;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class TargetSummary$$JsonObjectMapper extends JsonMapper<TargetSummary> {
  /**
   * Filled on first use by getTargetConverter and then reused by every parse and serialize.
   */
  private static TypeConverter<Target> targetConverter;

  @Override
  public TargetSummary parse(JsonParser jsonParser) throws IOException {
    TargetSummary instance = new TargetSummary();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(TargetSummary instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("danger".equals(fieldName)) {
      instance.danger = jsonParser.getValueAsInt();
    } else if ("filtered".equals(fieldName)) {
      instance.filtered = jsonParser.getValueAsInt();
    } else if ("targets".equals(fieldName)) {
      // Any non-array value, JSON null included, leaves targets null; an empty [] gives a
      // zero-length array.
      if (jsonParser.getCurrentToken() != JsonToken.START_ARRAY) {
        instance.targets = null;
        return;
      }
      List<Target> collection1 = new ArrayList<Target>();
      while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
        // The converter must consume the element completely, because the loop's nextToken expects
        // to land on the following element or END_ARRAY.
        collection1.add(getTargetConverter().parse(jsonParser));
      }
      instance.targets = collection1.toArray(new Target[collection1.size()]);
    } else if ("threat".equals(fieldName)) {
      instance.threat = jsonParser.getValueAsInt();
    } else if ("total".equals(fieldName)) {
      instance.total = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(TargetSummary object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("danger", object.danger);
    jsonGenerator.writeNumberField("filtered", object.filtered);
    Target[] ltargets = object.targets;
    if (ltargets != null) {
      jsonGenerator.writeFieldName("targets");
      jsonGenerator.writeStartArray();
      for (Target targetsElement : ltargets) {
        if (targetsElement != null) {
          // The converter writes each element as a bare array value, with no field name (null and
          // false); null entries are skipped, shortening the array.
          getTargetConverter().serialize(targetsElement, null, false, jsonGenerator);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // The counters are written even when zero, so parsed and serialised summaries always carry all
    // four.
    jsonGenerator.writeNumberField("threat", object.threat);
    jsonGenerator.writeNumberField("total", object.total);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  private static final TypeConverter<Target> getTargetConverter() {
    if (targetConverter == null) {
      targetConverter = LoganSquare.typeConverterFor(Target.class);
    }
    return targetConverter;
  }
}
