/*
 * Plain holder of five public string fields that start null.
 */
package unnamed;

public class TextBundle
{
    public String name;
    public String family;
    public String email;
    public String avatarUrl;
    public String userId;
}
