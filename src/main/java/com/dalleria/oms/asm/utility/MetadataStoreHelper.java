/*
 * Builds a DeviceRecord from a metadata statement and stores or removes it through the ASMDbHelper
 * singleton. createRecord copies the statement's fields and serialises its list values as JSON.
 * saveRecord stamps the record with the stored maximum level before inserting it and then advances
 * that maximum.
 */
package com.dalleria.oms.asm.utility;

import android.content.Context;

import com.google.gson.Gson;
import com.dalleria.oms.asm.model.ASMDbHelper;
import com.dalleria.oms.asm.model.DeviceRecord;
import com.dalleria.oms.auth.message.SignCommand;
import com.dalleria.oms.auth.utility.ExecutorHelper;

import etri.fido.common.MetadataStatement;
import com.priretec.fido.uaf.protocol.Version;

public class MetadataStoreHelper {
    public static DeviceRecord createRecord(MetadataStatement statement, int size, String raw, String token) {
        DeviceRecord record = new DeviceRecord();
        record.setAaid(statement.getAaid());
        // A version list with the single entry 1.0 is stored as a JSON array string in the device
        // name field.
        Version[] versions = new Version[]{new Version((short) 1, (short) 0)};
        Gson def_gson = new Gson();
        String str = def_gson.toJson(versions);
        record.setDeviceName(str);
        // New records start locked, disabled, inactive and not ready.
        record.setLocked(true);
        record.setEnabled(false);
        record.setTitle(ExecutorHelper.decodeString(""));
        record.setSequenceNo(statement.getAuthenticationAlgorithm());
        // List-valued statement fields are stored as JSON text through the same Gson instance.
        str = def_gson.toJson(statement.getAttestationTypes());
        record.setLabelValue(str);
        record.setSize(size);
        record.setCode(statement.getKeyProtection());
        record.setFlags(statement.getMatcherProtection());
        record.setRank(statement.getAttachmentHint());
        record.setActive(false);
        record.setReady(false);
        record.setAddress(SignCommand.decodeString(""));
        record.setCount(statement.getTcDisplay());
        record.setOwner(statement.getTcDisplayContentType());
        str = def_gson.toJson(statement.getTcDisplayPNGCharacteristics());
        record.setSummary(str);
        // raw and token are stored as given, without parsing.
        record.setDetail(raw);
        record.setRegion(token);
        record.setNickname(statement.getIcon());
        return record;
    }

    public static boolean saveRecord(Context context, MetadataStatement statement, int size, String raw, String token) {
        DeviceRecord record = createRecord(statement, size, raw, token);
        if (null == record) {
            return false;
        }
        ASMDbHelper dbHelper = ASMDbHelper.getInstance(context);
        // The current maximum becomes this record's level and is then incremented, so records
        // saved one after another get increasing levels; the cast to short makes 32767 wrap to
        // -32768.
        short maxLevel = dbHelper.getMaxLevel();
        record.setLevel(maxLevel);
        // A failed insert returns before the maximum changes; a failed update after a successful
        // insert returns false without removing the inserted record.
        if (!dbHelper.insertRecord(record)) {
            return false;
        }
        if (!dbHelper.setMaxLevel((short) (maxLevel + 1))) {
            return false;
        }
        return true;
    }

    public static boolean deleteRecord(Context context, String aaid) {
        // Returns what ASMDbHelper reports for deleting by aaid.
        if (!ASMDbHelper.getInstance(context).deleteRecord(aaid)) {
            return false;
        }
        return true;
    }
}
