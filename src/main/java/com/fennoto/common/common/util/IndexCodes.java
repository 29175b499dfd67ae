/*
 * Fixed, ordered arrays of index code strings, grouped by which sets of codes they combine. Each
 * "Basic" or "NoIfc" array is the array just above it with "EHIFC" removed and the order kept.
 */
package com.fennoto.common.common.util;

public class IndexCodes {
	public static final String[] hkIndexCodes=new String[] {  "EHSI","EHIFC", "EHSCEI", "EHSCCI"};
	public static final String[] hkIndexCodesBasic=new String[] {  "EHSI", "EHSCEI", "EHSCCI"};
	
	public static final String[] hkIndexCodesWithA=new String[] {  "EHSI", "EHIFC", "B1A0001","A399001", "A399300"};
	public static final String[] hkIndexCodesWithABasic=new String[] {  "EHSI", "B1A0001","A399001", "A399300"};
	
	public static final String[] indexCodesWithUs=new String[] {  "EHSI", "EHIFC","EHSCEI", "EHSCCI", "NDJI", "NNASDAQ", "NSP500"};
	public static final String[] indexCodesWithUsNoIfc=new String[] {  "EHSI","EHSCEI", "EHSCCI", "NDJI", "NNASDAQ", "NSP500"};
	
	/**
	 * Made of the five codes of hkIndexCodesWithA followed by the three codes "NDJI", "NNASDAQ"
	 * and "NSP500" from indexCodesWithUs.
	 */
	public static final String[] indexCodesAll=new String[] {  "EHSI", "EHIFC","B1A0001","A399001", "A399300", "NDJI", "NNASDAQ", "NSP500"};
	public static final String[] indexCodesAllNoIfc=new String[] {  "EHSI", "B1A0001","A399001", "A399300", "NDJI", "NNASDAQ", "NSP500"};
}
