package com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json;

/**
 * Helper class for handling JSON string values.
 */
public class JSONString extends JSONSimpleTypeWrapper<String>
{
    /**
     * Creates a new JSONString instance.
     * 
     * @param value the string value, may be null
     */
    public JSONString(String value)
    {
        super(value);
    }

    /**
     * Quotes a string as JSON string literal; null gives <code>null</code>.
     * 
     * @param value the string
     * @return the quoted string
     */
    public static String quote(String value)
    {
        if (value == null)
            return "null";
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < value.length(); i++)
        {
            char ch = value.charAt(i);
            switch (ch)
            {
                case '\"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '/': sb.append("\\/"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (ch < ' ' || ch >= '\u007f')
                        sb.append(String.format("\\u%04x", (int) ch));
                    else
                        sb.append(ch);
            }
        }
        return sb.append('\"').toString();
    }

    /** {@inheritDoc} */
    @Override
    public String toString()
    {
        return quote(getValue());
    }
}
