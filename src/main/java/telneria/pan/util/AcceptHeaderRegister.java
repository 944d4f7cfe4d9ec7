package telneria.pan.util;

/**
 * Fed by a parsed Accept header, one media range at a time: type, subtype, its parameters, then
 * its quality times ten (0 to 10), which closes the range.
 */
public interface AcceptHeaderRegister {
	public void registerType(String type);
	public void registerSubtype(String subtype);
	public void registerParamName(String param);
	public void registerParamValue(String value);
	public void registerQuality(int quality);
	public void clear();
}
