/*
 * Bundles a relying-party context and a FIDO context, each stored both as a live object and as a
 * JSON string. Only the strings are serialized, because the object fields are transient. toJSON
 * refreshes the strings from the objects before writing, and loadJSON parses the strings back into
 * objects.
 */
package com.priretec.fido.uaf.application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class UAFContext
{
	private String fidoContext;
	/**
	 * Transient, so Gson neither writes nor reads it. It starts as an empty FidoContext rather
	 * than null.
	 */
	private transient FidoContext fidoc = new FidoContext();
	private String rpContext;
	private transient RpContext rpc = new RpContext();

	public FidoContext getFidoc() {return this.fidoc;}
	public RpContext getRpc() {return this.rpc;}
	public String getRpContext() {return this.rpContext;}

	public void setFidoc(FidoContext fidoc) {this.fidoc = fidoc;}
	public void setRpc(RpContext rpc) {this.rpc = rpc;}
	/**
	 * A malformed outer JSON throws. A failure in an inner context is only printed, and the
	 * existing rpc or fidoc is kept. A null or empty ctxJson makes Gson return null, so the check
	 * below then throws NullPointerException.
	 */
	public void loadJSON(String ctxJson) throws Exception
	{
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		UAFContext uafCtx;
		try
		{
			uafCtx = gson.fromJson(ctxJson, UAFContext.class);
		}
		catch (JsonSyntaxException e)
		{
			throw new Exception(FidoContext.unscramble(""));
		}
		if (uafCtx.getRpContext() != null)
		{
			try
			{
				this.rpc = RpContext.fromJSON(uafCtx.getRpContext());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (uafCtx.getFidoContext() != null)
		{
			try {this.fidoc = FidoContext.fromJSON(uafCtx.getFidoContext());} catch (Exception e) {e.printStackTrace();}
		}
	}
	public String getFidoContext() {return this.fidoContext;}

	public String toJSON()
	{
		// The strings must be filled in before serializing, since the transient objects are
		// skipped. An empty or null object leaves its string as it was, which may be null or an
		// earlier value.
		if ((this.rpc != null) && (!this.rpc.isEmpty())) {this.rpContext = this.rpc.toJSON();}
		if ((this.fidoc != null) && (!this.fidoc.isEmpty())) {this.fidoContext = this.fidoc.toJSON();}
		return GJson.gson.toJson(this);
	}
}
