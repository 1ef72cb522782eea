/*
 * Converts TargetCalculations to and from JSON through LoganSquare and a Jackson streaming parser.
 * parse reads one JSON object and dispatches each field name to parseField, which sets the
 * matching public field and ignores unknown names. It then calls onParseComplete, so hasCpa is
 * derived from tcpa instead of being read. serialize writes every field except hasCpa and omits
 * mmsi when it is null. The TargetCalculationsLite mapper reuses parseField and serialize, so a
 * change here applies to both types.
 */
package crush.model.data.target;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TargetCalculations$$JsonObjectMapper extends JsonMapper<crush.model.data.target.TargetCalculations> {

  @Override
  public crush.model.data.target.TargetCalculations parse(JsonParser jsonParser) throws IOException {
    crush.model.data.target.TargetCalculations instance = new TargetCalculations();
    // The parser is advanced only when it has not been started; otherwise the current token is
    // expected to be the opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value is skipped entirely and null is returned.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips a nested container under an unknown or scalar-typed field so that the next iteration
      // lands on a field name.
      jsonParser.skipChildren();
    }
    // hasCpa has no JSON field and is set here from the tcpa just read.
    instance.onParseComplete();
    return instance;
  }

  @Override
  public void parseField(crush.model.data.target.TargetCalculations instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("bearing".equals(fieldName)) {
      // Floats are read as double and narrowed, so precision beyond float is dropped.
      instance.bearing = (float) jsonParser.getValueAsDouble();
    } else if ("cpa".equals(fieldName)) {
      instance.cpa = (float) jsonParser.getValueAsDouble();
    } else if ("cpaAlarmTriggered".equals(fieldName)) {
      instance.cpaAlarmTriggered = jsonParser.getValueAsBoolean();
    } else if ("dangerState".equals(fieldName)) {
      instance.dangerState = jsonParser.getValueAsInt();
    } else if ("guardAlarmTriggered".equals(fieldName)) {
      instance.guardAlarmTriggered = jsonParser.getValueAsBoolean();
    } else if ("isFiltered".equals(fieldName)) {
      instance.isFiltered = jsonParser.getValueAsBoolean();
    } else if ("isLost".equals(fieldName)) {
      instance.isLost = jsonParser.getValueAsBoolean();
    } else if ("mmsi".equals(fieldName)) {
      // mmsi is a boxed Integer, so a JSON null keeps it null instead of turning it into 0.
      instance.mmsi = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsInt();
    } else if ("priority".equals(fieldName)) {
      instance.priority = jsonParser.getValueAsInt();
    } else if ("proximityAlarmTriggered".equals(fieldName)) {
      instance.proximityAlarmTriggered = jsonParser.getValueAsBoolean();
    } else if ("range".equals(fieldName)) {
      instance.range = (float) jsonParser.getValueAsDouble();
    } else if ("tcpa".equals(fieldName)) {
      instance.tcpa = jsonParser.getValueAsLong();
    }
  }

  @Override
  public void serialize(crush.model.data.target.TargetCalculations object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("bearing", object.bearing);
    jsonGenerator.writeNumberField("cpa", object.cpa);
    jsonGenerator.writeBooleanField("cpaAlarmTriggered", object.cpaAlarmTriggered);
    jsonGenerator.writeNumberField("dangerState", object.dangerState);
    jsonGenerator.writeBooleanField("guardAlarmTriggered", object.guardAlarmTriggered);
    jsonGenerator.writeBooleanField("isFiltered", object.isFiltered);
    jsonGenerator.writeBooleanField("isLost", object.isLost);
    // A null mmsi is left out rather than written as null, and parsing the output again still
    // leaves it null.
    if (object.mmsi != null) {
      jsonGenerator.writeNumberField("mmsi", object.mmsi);
    }
    jsonGenerator.writeNumberField("priority", object.priority);
    jsonGenerator.writeBooleanField("proximityAlarmTriggered", object.proximityAlarmTriggered);
    jsonGenerator.writeNumberField("range", object.range);
    jsonGenerator.writeNumberField("tcpa", object.tcpa);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
