package crush.model;

/**
 * In AbstractCachingModel, lookup is by exact class, not by subtype.
 */
public interface Model {

    /**
     * Get a data element from the Model. Its possible for the data element to be in the process of plumbing and not yet synchronously available. Caller must deal with null responses.
     * This method also gives model producers a chance to service the model synchronously.
     */
    public <T> T getSafe(Class<T> clazz);
}
