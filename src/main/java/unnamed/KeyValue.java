/*
 * Mutable pair of two public strings, with no checks.
 */
package unnamed;

public class KeyValue {
    public String key;
    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
