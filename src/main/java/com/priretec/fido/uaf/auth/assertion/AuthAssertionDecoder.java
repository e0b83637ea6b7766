/*
 * Decodes an authentication assertion held as nested TLV entries, each a 2-byte tag, a 2-byte
 * length and a value, into an AuthAssertion. decode checks the outer header, rebuilds the seen
 * table and walks the top-level entries through parseTag, which picks a handler by tag. Composite
 * handlers call parseTag again for each child, passing their own tag as the parent, and leaf
 * handlers check that parent before storing a value. Every handler returns the bytes it consumed,
 * header included, so each loop can step to the next sibling. The shared tagTable rejects repeated
 * tags, and checkRequiredTags later reads it to make sure required entries appeared; initTagTable
 * must run before any handler.
 */
package com.priretec.fido.uaf.auth.assertion;

import com.priretec.fido.uaf.auth.common.AuthException;
import com.priretec.fido.uaf.auth.common.AuthStatus;
import com.priretec.fido.uaf.auth.common.Tags;
import com.priretec.fido.uaf.metadata.MetadataService;
import com.priretec.fido.uaf.util.TLVHelper;

import java.util.Hashtable;

import lombok.SneakyThrows;

/**
 * Each instance holds the state of the decode in progress in tagTable, which decode rebuilds on
 * every call once the outer tag has been accepted.
 */
public class AuthAssertionDecoder {
	
	/**
	 * Maps each tracked tag to whether a value for it has already been stored in the current
	 * decode; it stays null until initTagTable runs, and every handler reads it, so the handlers
	 * only work when reached through decode.
	 */
	private Hashtable<Short, Boolean> tagTable = null;
	
	private int parseAuthenticatorNonce( AuthAssertion assertion, byte[] bytes, int offset, short parentTag) throws AuthException
	{
		
		// A second occurrence of this tag in the same assertion is rejected, because the entry is
		// set to true once the first value is stored.
		if( tagTable.get((short)0x2E0F).booleanValue() == true )
		{
			 throw new AuthException(MetadataService.decodeString(""));
		}
		else
		{
			
			// Accepted only as a direct child of the entry handled by parseSignedData; inside the
			// outer assertion or a nested set it is an error.
			if(parentTag == (short)0x3E04)
			{
				short length = TLVHelper.readShort(bytes, offset+2);
				assertion.setAuthnrNonce(TLVHelper.subBytes(bytes, offset+4,length));
				tagTable.put((short)0x2E0F, (Boolean)true);
				// Bytes consumed include the 4-byte header, so a 32-byte nonce value makes this
				// return 36.
				return length+4;
			}
			else throw new AuthException(AuthStatus.decodeString(""));
		}
		
	}

	private int parseFinalChallenge( AuthAssertion assertion, byte[] bytes, int offset, short parentTag) throws AuthException
	{
		
		if( tagTable.get((short)0x2E0A).booleanValue() == true )
		{
			 throw new AuthException(AuthStatus.decodeString(""));
		}
		else
		{
			
			if(parentTag == (short)0x3E04)
			{
				short length = TLVHelper.readShort(bytes, offset+2);
				assertion.setFinalChallenge(TLVHelper.subBytes(bytes, offset+4,length));
				tagTable.put((short)0x2E0A, (Boolean)true);
				return length+4;
			}
			else throw new AuthException(MetadataService.decodeString(""));
		}
		
	}

	private int parseSignature( AuthAssertion assertion, byte[] bytes, int offset, short parentTag) throws AuthException
	{
		
		if( tagTable.get((short)0x2E06).booleanValue() == true )
		{
			 throw new AuthException(AuthStatus.decodeString(""));
		}
		else
		{
			
			// Unlike the other leaf fields, the signature must sit at the top level beside the
			// signed data, under the outer tag that decode checks.
			if(parentTag == (short)0x3E02)
			{
				short length = TLVHelper.readShort(bytes, offset+2);
				assertion.setSignature(TLVHelper.subBytes(bytes, offset+4,length));
				tagTable.put((short)0x2E06, (Boolean)true);
				return length+4;
			}
			else throw new AuthException(MetadataService.decodeString(""));
		}
		
	}

	private int parseAaid( AuthAssertion assertion, byte[] bytes, int offset, short parentTag) throws AuthException
	{
		
		if( tagTable.get((short)0x2E0B).booleanValue() == true )
		{
			 throw new AuthException(MetadataService.decodeString(""));
		}
		else
		{
			
			if(parentTag == (short)0x3E04)
			{
				short length = TLVHelper.readShort(bytes, offset+2);
				//assert the length has no error
				if(length != 9)
				{
					throw new AuthException(MetadataService.decodeString(""));
				}
				
				assertion.setAAID(TLVHelper.subBytes(bytes, offset+4,length));
				tagTable.put((short)0x2E0B, (Boolean)true);
				return length+4;
			}
			else throw new AuthException(AuthStatus.decodeString(""));
		}
		
	}

	private int parseTransactionContentHash( AuthAssertion assertion, byte[] bytes, int offset, short parentTag) throws AuthException
	{
		
		if( tagTable.get((short)0x2E10).booleanValue() == true )
		{
			 throw new AuthException(MetadataService.decodeString(""));
		}
		else
		{
			
			if(parentTag == (short)0x3E04)
			{
				// This field is optional; decode later requires or forbids it depending on the
				// authentication mode.
				short length = TLVHelper.readShort(bytes, offset+2);
				assertion.setTrContentHash(TLVHelper.subBytes(bytes, offset+4,length));
				tagTable.put((short)0x2E10, (Boolean)true);
				return length+4;
			}
			else throw new AuthException(AuthStatus.decodeString(""));
		}
		
	}

	private int parseKeyId( AuthAssertion assertion, byte[] bytes, int offset, short parentTag) throws AuthException
	{
		
		if( tagTable.get((short)0x2E09).booleanValue() == true )
		{
			 throw new AuthException(MetadataService.decodeString(""));
		}
		else
		{
			
			if(parentTag == (short)0x3E04)
			{
				short length = TLVHelper.readShort(bytes, offset+2);
				assertion.setKeyId(TLVHelper.subBytes(bytes, offset+4,length));
				tagTable.put((short)0x2E09, (Boolean)true);
				return length+4;
			}
			else throw new AuthException(AuthStatus.decodeString(""));
		}
		
	}

	// If an unknown tag is found, if it is mandatory
	// throw exception , otherwise skip it.
	private int skipUnknownTag(short tag, short length) throws AuthException
	{
		
		// An unknown tag that Tags does not mark mandatory is skipped by returning its full size,
		// so the caller's loop moves past it; a declared length of 6 gives 10.
		if(Tags.isMandatory(tag) == true)
		{
			throw new AuthException(AuthStatus.decodeString("")+tag+MetadataService.decodeString(""));
		}
		
		return length+4;
	}
	
	// Every TLV entry needs a full header and a value that lies inside the buffer
	private void checkTlvBounds(byte[] bytes, int offset) throws AuthException
	{
		// The header needs 4 bytes from offset, so in a 10-byte array the largest allowed offset
		// is 6. A null array fails here with a NullPointerException.
		if(offset < 0 || offset > bytes.length - 4)
		{
			throw new AuthException(AuthStatus.decodeString(""));
		}
		short length = TLVHelper.readShort(bytes, offset+2);
		// The length is a signed short, so values that read as negative are refused, and the value
		// must end inside the array: at offset 4 in a 10-byte array the length can be at most 2.
		if(length < 0 || length > bytes.length - offset - 4)
		{
			throw new AuthException(AuthStatus.decodeString(""));
		}
	}
	
	private void initTagTable()
	{
		// Every tag whose flag a handler or checkRequiredTags reads starts as false here; a tag
		// left out would make its get return null and fail on unboxing.
		tagTable = new Hashtable<Short, Boolean>();
		tagTable.put((short)0x3E04,(Boolean)false);
		tagTable.put((short)0x2E0B,(Boolean)false);
		tagTable.put((short)0x2E0E,(Boolean)false);
		tagTable.put((short)0x2E0F,(Boolean)false);
		tagTable.put((short)0x2E0A,(Boolean)false);
		tagTable.put((short)0x2E09,(Boolean)false);
		tagTable.put((short)0x2E10,(Boolean)false);
		tagTable.put((short)0x2E0D,(Boolean)false);
		tagTable.put((short)0x2E06,(Boolean)false);
		tagTable.put((short)0x3E12,(Boolean)false);
		tagTable.put((short)0x2E14,(Boolean)false);
		tagTable.put((short)0x11A4,(Boolean)false);
		tagTable.put((short)0x01A5,(Boolean)false);
	}
	
	// Nested Set B
	private int parseNonCriticalExtension( AuthAssertion assertion, byte[] bytes, int offset, short parentTag) throws AuthException
	{
		int parsed = 0;
		
		if( tagTable.get((short)0x3E12).booleanValue() == true )
		{
			 throw new AuthException(AuthStatus.decodeString(""));
		}
		else
		{
			
			// The value of this composite entry is itself a run of TLV entries, each parsed with
			// this tag as parent, so leaf tags that demand the signed-data parent are refused
			// inside it.
			int length = TLVHelper.readShort(bytes, offset+2);
			offset+=4;
			// The body runs before the length test, so at least one child is parsed even when the
			// declared length is zero.
			do
			{
				// first check for each TLV Tag.
				
				int consumed = parseTag(assertion, bytes, offset,
						(short)0x3E12);
				parsed += consumed;
				offset += consumed;
			}
			while(parsed < length);
			
			// A last child that runs past the declared length leaves parsed above it: with length
			// 20 and children of 13 and 9 bytes, parsed reaches 22 and the decode fails.
			if(parsed != length)
			{
				throw new AuthException(MetadataService.decodeString(""));
			}
			
			// update assertion seen value
			tagTable.put((short)0x3E12, (Boolean)true);
			
			// update total number of bytes parsed
			
			parsed += 4;

		}
		// The result counts the 4-byte header as well as the children, matching what the leaf
		// handlers return.
		return parsed;
	}
	
	private int parseExtensionData( AuthAssertion assertion, byte[] bytes, int offset, short parentTag) throws AuthException
	{
		
		int parsed = 0;
		if( tagTable.get((short)0x2E14).booleanValue() == true )
		{
			 throw new AuthException(MetadataService.decodeString(""));
		}
		else
		{
			
			// Walks the children the same way as parseNonCriticalExtension, with this tag as their
			// parent.
			int length = TLVHelper.readShort(bytes, offset+2);
			offset+=4;
			do
			{
				// first check for each TLV Tag.
				
				int consumed = parseTag(assertion, bytes, offset,
						(short)0x2E14);
				parsed += consumed;
				offset += consumed;
			}
			while(parsed < length);
			
			if(parsed != length)
			{
				throw new AuthException(AuthStatus.decodeString(""));
			}
			
			// update assertion seen value
			tagTable.put((short)0x2E14, (Boolean)true);
			
			// update total number of bytes parsed
			
			parsed += 4;

		}
		return parsed;
	}
	
	
	// Once Bytes: only the first occurrence is stored
	private int parseCustomValue( AuthAssertion assertion, byte[] bytes, int offset, short parentTag) throws AuthException
	{
		int parsed = 0;
		// Only valid as a child of the set handled by parseCustomSet.
		if(parentTag != (short)0x11A4)
		{
			throw new AuthException(MetadataService.decodeString(""));
		}
		
		int length = TLVHelper.readShort(bytes, offset+2);
		
		// The value is read before the seen check, so later occurrences are still consumed and
		// counted but leave the first stored value unchanged.
		byte[] value = TLVHelper.subBytes(bytes, offset+4,length);
		
		if( tagTable.get((short)0x01A5).booleanValue() != true )
		{
			assertion.setBioId(value);
			tagTable.put((short)0x01A5, (Boolean)true);
		}
			
		parsed = length + 4;
		return parsed;
	}
	
	// Nested Set A
	private int parseCustomSet( AuthAssertion assertion, byte[] bytes, int offset, short parentTag) throws AuthException
	{
		
		int parsed = 0;
		// A second custom set in one assertion is refused; its children are parsed with this tag
		// as parent, which is the only parent parseCustomValue accepts.
		if( tagTable.get((short)0x11A4).booleanValue() == true )
		{
			 throw new AuthException(AuthStatus.decodeString(""));
		}
		else
		{
			
			int length = TLVHelper.readShort(bytes, offset+2);
			offset+=4;
			do
			{
				// first check for each TLV Tag.
				
				int consumed = parseTag(assertion, bytes, offset,
						(short)0x11A4);
				parsed += consumed;
				offset += consumed;
			}
			while(parsed < length);
			
			if(parsed != length)
			{
				throw new AuthException(MetadataService.decodeString(""));
			}
			
			// update assertion seen value
			tagTable.put((short)0x11A4, (Boolean)true);
			
			// update total number of bytes parsed
			
			parsed += 4;

		}
		return parsed;
	}
	
	private int parseAssertionInfo( AuthAssertion assertion, byte[] bytes, int offset, short parentTag) throws AuthException
	{
		
		if( tagTable.get((short)0x2E0E).booleanValue() == true )
		{
			 throw new AuthException(AuthStatus.decodeString(""));
		}
		else
		{
			
			if(parentTag == (short)0x3E04)
			{
				short length = TLVHelper.readShort(bytes, offset+2);
				
				// The value is a fixed 5-byte record: a 2-byte version at value offset 0, a 1-byte
				// mode at offset 2 and a 2-byte algorithm and encoding at offset 3.
				if(length != 5)
				{
					throw new AuthException(AuthStatus.decodeString(""));
				}
				
				int valueOffset = offset + 4;
				
				short version = TLVHelper.readShort(bytes, valueOffset);
				assertion.setAuthenticatorVersion(version);
				
				// decode checks this mode against whether a transaction content hash was stored.
				byte mode = bytes[valueOffset+2];
				assertion.setAuthenticationMode(mode);
				
				short algorithm = TLVHelper.readShort(bytes, valueOffset+3);
				assertion.setSignatureAlgAndEncoding(algorithm);
				
				tagTable.put((short)0x2E0E, (Boolean)true);
				
				return length+4;
			}
			else throw new AuthException(MetadataService.decodeString(""));
		}
		
	}

	private int parseCounters( AuthAssertion assertion, byte[] bytes, int offset, short parentTag) throws AuthException
	{
		
		if( tagTable.get((short)0x2E0D).booleanValue() == true )
		{
			 throw new AuthException(MetadataService.decodeString(""));
		}
		else
		{
			
			if(parentTag == (short)0x3E04)
			{
				short length = TLVHelper.readShort(bytes, offset+2);
				
				// The value must be exactly 4 bytes and is read as one int into the sign counter.
				if(length != 4)
				{
					throw new AuthException(MetadataService.decodeString(""));
				}
				
				int counter = TLVHelper.readInt(bytes, offset+4);
				assertion.setSignCounter(counter);
				tagTable.put((short)0x2E0D, (Boolean)true);
				return length+4;
			}
			else throw new AuthException(AuthStatus.decodeString(""));
		}
		
	}

	private int parseSignedData( AuthAssertion assertion, byte[] bytes, int offset, short parentTag) throws AuthException
	{
		
		int parsed = 0;
		if( tagTable.get((short)0x3E04).booleanValue() == true )
		{
			 throw new AuthException(AuthStatus.decodeString(""));
		}
		else
		{
			
			// Signed data must sit directly under the outer assertion; inside any other composite
			// it fails here.
			if(parentTag != (short)0x3E02)
			{
				throw new AuthException(MetadataService.decodeString(""));
			}
			
			int length = TLVHelper.readShort(bytes, offset+2);
			// offset stays at the header start because, once the children are parsed, the whole
			// entry from there is copied into the assertion.
			int valueOffset = offset + 4;
			do
			{
				// first check for each TLV Tag.
				
				int consumed = parseTag(assertion, bytes, valueOffset,
						(short)0x3E04);
				parsed += consumed;
				valueOffset += consumed;
			}
			while(parsed < length);
			
			if(parsed != length)
			{
				throw new AuthException(AuthStatus.decodeString(""));
			}
			
			// update assertion seen value
			tagTable.put((short)0x3E04, (Boolean)true);
			
			// update total number of bytes parsed
			
			parsed += 4;
			
			// keep the whole signed data TLV, header included
			assertion.setSignedData(TLVHelper.subBytes(bytes, offset, parsed));
		}
		// parsed now equals length plus 4, both the span copied into the assertion and the bytes
		// the caller steps over.
		return parsed;
	}

	/**
	 * Parses one TLV entry at the given offset and returns the number of
	 * bytes it takes up, header included. Duplicate or misplaced tags,
	 * malformed lengths and unknown mandatory tags raise an AuthException.
	 */

	private int parseTag(AuthAssertion assertion, byte[] bytes, int offset, short parentTag)
			throws AuthException {
		// Bounds are checked before every dispatch, so each handler can read its length and copy
		// its value without leaving the array.
		checkTlvBounds(bytes, offset);
		short tag = TLVHelper.readShort(bytes, offset);
		// Tags that Tags.isComposite classifies as composite are dispatched first; their handlers
		// come back into this method for each child.
		if (Tags.isComposite(tag)) {
			switch (tag) {
				case 0x11A4: {
					return parseCustomSet(assertion, bytes, offset, parentTag);
				}
				case 0x3E04: {
					return parseSignedData(assertion, bytes, offset, parentTag);
				}
				case 0x3E11: {
					// This composite tag is rejected wherever it appears.
					throw new AuthException(AuthStatus.decodeString(""));
				}
				case 0x3E12: {
					return parseNonCriticalExtension(assertion, bytes, offset, parentTag);
				}
				default:
					// Any other composite tag is skipped whole without reading its children,
					// unless Tags marks it mandatory.
					return skipUnknownTag(tag, TLVHelper.readShort(bytes, offset + 2));
			}

		}
		switch (tag) {
			case 0x01A4: {
				// This tag and 0x2E13 are consumed by size alone; their values are not stored or
				// flagged, so repeats are allowed.
				return TLVHelper.readShort(bytes, offset + 2) + 4;
			}
			case 0x01A5: {
				return parseCustomValue(assertion, bytes, offset, parentTag);
			}
			case 0x2E06: {
				return parseSignature(assertion, bytes, offset, parentTag);
			}
			case 0x2E13: {
				return TLVHelper.readShort(bytes, offset + 2) + 4;
			}
			case 0x2E14: {
				return parseExtensionData(assertion, bytes, offset, parentTag);
			}
			case 0x2E09: {
				return parseKeyId(assertion, bytes, offset, parentTag);
			}
			case 0x2E0A: {
				return parseFinalChallenge(assertion, bytes, offset, parentTag);
			}
			case 0x2E0B: {
				return parseAaid(assertion, bytes, offset, parentTag);
			}
			case 0x2E0D: {
				return parseCounters(assertion, bytes, offset, parentTag);
			}
			case 0x2E0E: {
				return parseAssertionInfo(assertion, bytes, offset, parentTag);
			}
			case 0x2E0F: {
				return parseAuthenticatorNonce(assertion, bytes, offset, parentTag);
			}
			case 0x2E10: {
				return parseTransactionContentHash(assertion, bytes, offset, parentTag);
			}
			default: {
				return skipUnknownTag(tag, TLVHelper.readShort(bytes, offset + 2));
			}
		}
		
	}
	
	
	/**
	 * Eight tags are checked here in a fixed order, and the decode fails at the first one never
	 * stored; the transaction hash, extensions and custom entries stay optional.
	 */
	private void checkRequiredTags() throws AuthException
	{
		
		// assert signed data
		if(tagTable.get((short)0x3E04) == false)
		{
			throw new AuthException(AuthStatus.decodeString(""));
		}
		// assert AAID
		if(tagTable.get((short)0x2E0B) == false)
		{
			throw new AuthException(MetadataService.decodeString(""));
		}
		// assert assertion information
		if(tagTable.get((short)0x2E0E) == false)
		{
			throw new AuthException(AuthStatus.decodeString(""));
		}
		// assert authenticator nonce
		if(tagTable.get((short)0x2E0F) == false)
		{
			throw new AuthException(MetadataService.decodeString(""));
		}
		// assert final challenge
		if(tagTable.get((short)0x2E0A) == false)
		{
			throw new AuthException(AuthStatus.decodeString(""));
		}
		// assert key id
		if(tagTable.get((short)0x2E09) == false)
		{
			throw new AuthException(MetadataService.decodeString(""));
		}
		// assert counters
		if(tagTable.get((short)0x2E0D) == false)
		{
			throw new AuthException(AuthStatus.decodeString(""));
		}
		// assert signature
		if(tagTable.get((short)0x2E06) == false)
		{
			throw new AuthException(MetadataService.decodeString(""));
		}
		
	}
	/**
	 * Decodes an authentication assertion from its TLV bytes.
	 */

	@SneakyThrows
	public AuthAssertion decode(byte[] bytes) {
		// Because of @SneakyThrows, the checked AuthException thrown by any step leaves decode
		// without being declared, and callers still receive it.
		AuthAssertion assertion = new AuthAssertion();

		int parsed = 0;
		
		
		// Assert Assertion TLV tag
		checkTlvBounds(bytes, 0);
		// The bounds check just before this guarantees a 4-byte header and an in-range length
		// before the outer tag is read; only 0x3E02 is accepted.
		short tag = TLVHelper.readShort(bytes, 0);
		if(tag != (short)0x3E02)
		{
			throw new AuthException(AuthStatus.decodeString(""));
		}
		// Initialize tag validation hash table
		initTagTable();

		
		
		// Check each TLV entries of received Assertion
		
		short length = TLVHelper.readShort(bytes, 2);
		// Top-level children start right after the outer header and are parsed with 0x3E02 as
		// parent, the parent that parseSignedData and parseSignature require.
		int offset = 4;

		do {
			// first check for each TLV Tag.

			int consumed = parseTag(assertion, bytes, offset,
					(short)0x3E02);
			parsed += consumed;
			offset += consumed;
		} while (parsed < length);
		
		// Only a child overrunning the declared outer length fails here; bytes after the end of
		// the outer entry are never read.
		if (parsed != length) {
			throw new AuthException(MetadataService.decodeString(""));
		}

		// Assert that all required tags exist.

		try {
			// Runs only after the whole walk, since the flags it reads are set as each entry is
			// stored.
			checkRequiredTags();
		} catch (AuthException e) {
			throw e;
		}

		// Mode 1 must not carry a transaction content hash
		if(assertion.getAuthenticationMode() == 1 && assertion.getTrContentHash() != null)
		{
			// getTrContentHash stays null unless parseTransactionContentHash ran, so only the
			// presence of that tag decides both mode checks.
			throw new AuthException(AuthStatus.decodeString(""));
		}
		// Mode 2 requires a transaction content hash
		if(assertion.getAuthenticationMode() == 2 && assertion.getTrContentHash() == null)
		{
			throw new AuthException(MetadataService.decodeString(""));
		}
		
		// The assertion holds every field stored during the walk, and its signed data bytes
		// include their own 4-byte header.
		return assertion;
	}

}
