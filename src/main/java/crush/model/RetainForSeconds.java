package crush.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotate the model element with our desired retention time. Tickling is a toggle that will asynchronously queue up back end fetches for values at expiration. Values are removed when
 * the model services GETs and remove stale values.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RetainForSeconds {
    public static final int LONG_TIME = 60;
    public static final int DEFAULT = 15;

    /**
     * Given in seconds and multiplied by 1000 when cached. It matches DEFAULT, which also applies
     * to unannotated classes.
     */
    public long value() default DEFAULT;

    /**
     * When true, expiry keeps the value and asks the Tickler to refetch every 5 s.
     */
    public boolean tickle() default false;
}
