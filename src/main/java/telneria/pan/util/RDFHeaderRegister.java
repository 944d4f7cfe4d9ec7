/*
 * Parses an Accept header through callbacks and picks an RDF media type. A type followed by a
 * subtype builds "type/subtype", and registerQuality files it under that quality if it is one of
 * the accepted types. getPreferredRDFType then reads the best match.
 */
package telneria.pan.util;

import java.util.ArrayList;
import java.util.List;

public class RDFHeaderRegister implements AcceptHeaderRegister {
	
	/**
	 * Builds "type/subtype" across calls and is reset in registerQuality.
	 */
	private StringBuffer RDFType = new StringBuffer();
	public static final String[] acceptedRDFTypes = {
		"text/turtle",
		"text/plain",
		"text/*",
		"*/*"
	};
	
	@SuppressWarnings("unchecked")
	private List<String>[] RDFTypeList = new ArrayList[11];
	
	public RDFHeaderRegister() {
		for(int i=0; i<RDFTypeList.length;i++) {
			RDFTypeList[i] = new ArrayList<String>();
		}
	}

	@Override
	public void registerType(String type) {
		RDFType.append(type.trim() + "/");
	}

	@Override
	public void registerSubtype(String subtype) {
		RDFType.append(subtype.trim());
	}

	@Override
	public void registerParamName(String param) {
	}

	@Override
	public void registerParamValue(String value) {
	}

	@Override
	public void registerQuality(int quality) {
		// Matching ignores case. For example, registerType("Text"), registerSubtype("turtle") and
		// registerQuality(9) put "Text/turtle" into bucket 9.
		if(isAcceptedType(RDFType.toString()))
			RDFTypeList[quality].add(RDFType.toString());
		
		// The buffer is reset even for a rejected type, so the next media range starts empty.
		RDFType.delete(0, RDFType.length());
	}

	@Override
	public void clear() {
		RDFType.delete(0, RDFType.length());
		for(int i = RDFTypeList.length-1;i>=0; i--) {
			RDFTypeList[i].clear();
		}
	}

	
	public String getPreferredRDFType() {
		// The highest quality wins. Within one bucket the first type registered wins. Returns
		// null when nothing matched.
		for(int i = RDFTypeList.length-1;i>=0; i--) {
			if(!RDFTypeList[i].isEmpty())
				return RDFTypeList[i].get(0);
		}
		
		return null;
	}
	
	private boolean isAcceptedType(String type) {
		for(int i=0; i<acceptedRDFTypes.length; i++) {
			if(type.equalsIgnoreCase(acceptedRDFTypes[i])) return true;
		}
		
		return false;
	}
	
	
}
