/*
 * Holds one request header as a name, value and isSet flag; Request2's builder creates entries
 * with isSet false, and toString labels the name as key.
 */
package app.net;

public class HeaderInfo {
    public String name;
    public String value;
    public boolean isSet;

    public HeaderInfo() {
    }

    public HeaderInfo(String key, String value, boolean isSet) {
        this.name = key;
        this.value = value;
        this.isSet = isSet;
    }

    @Override
    public String toString() {
        return "HeaderInfo{" +
                "key='" + name + '\'' +
                ", value='" + value + '\'' +
                ", isSet=" + isSet +
                '}';
    }
}
