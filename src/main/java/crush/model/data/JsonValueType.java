package crush.model.data;

import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

/**
 * Base of the model values that travel as JSON. Each subclass has its own $$JsonObjectMapper;
 * this class adds no JSON keys.
 */
public abstract class JsonValueType {

    public JsonValueType() {
    }

    /**
     * Called after fields were changed in place. A value keeps no state derived from its fields,
     * so there is nothing to recompute: the next serialize or copy reads the fields as they are.
     */
    public void invalidate() {
    }

    /**
     * A separate instance of the given class, made by a round trip through JSON, so the caller
     * can change it without touching this one. Fields that are not in the JSON stay unset.
     */
    public <T> T copy(Class<T> clazz) {
        try {
            return LoganSquare.parse(LoganSquare.serialize(this), clazz);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot copy " + getClass().getSimpleName(), e);
        }
    }
}
