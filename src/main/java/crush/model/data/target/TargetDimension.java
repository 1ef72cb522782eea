/*
 * Plain holder for four float values a, b, c and d, each defaulting to 0.
 */
package crush.model.data.target;

public class TargetDimension
{
    public float a;
    public float b;
    public float c;
    public float d;
}
