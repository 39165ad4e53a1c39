/*
 * Computes a check digit for a numeric document id by trying each digit and testing it with a
 * weighted sum.
 */
package com.priroza.common.Validator;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class AccountValidator {
	//weights for the document id check digit; the last element is the modulus
	private static Map<String, int[][]> parityBitMap = new HashMap();
	
	static {
		parityBitMap.put("DocId", new int[][]{{7,4,3,4,1,2,9,6,5,6,3,2,1,11}});
	}
	
	private boolean checkSum(String accountNumber, int[] parityBit) {
		int total = 0;
		int remainder = 0;
		
		//第一步：將各個位數的值乘以對應的加權值，再相加得到總和
		for(int i=parityBit.length -3;i>=0;i--) {
			int a = Character.getNumericValue(accountNumber.charAt(i));
			int b = parityBit[i];
			total += (a*b);
		}
		
		//第二步：總和除以模數（最後一個元素），取餘數
		remainder = total % parityBit[parityBit.length - 1];
		
		//第三步：模數減去餘數，再減去檢查碼乘以其加權值，看結果是否可以整除10
		int a = Character.getNumericValue(accountNumber.charAt(parityBit.length - 2));
		int b = parityBit[parityBit.length -2];
		
		// With modulus 11 and remainder 4, digit 7 gives 11-4-7=0 and passes.
		return ((parityBit[parityBit.length - 1] - remainder - a*b )%10) == 0;
	}
	
	public int getDocumentIdValidateBit(Long idseq) {
		// Pads to 12 digits, so the appended candidate sits at index 12, where checkSum reads the
		// check digit.
		String idAsString = StringUtils.leftPad(String.valueOf(idseq), 12, '0');
		
		for(int i=0;i<10;i++)
			if (this.checkSum(idAsString + i, parityBitMap.get("DocId")[0]))
				return i;
		
		// Returned when no digit 0 to 9 passes the check.
		return -1;
	}
}
