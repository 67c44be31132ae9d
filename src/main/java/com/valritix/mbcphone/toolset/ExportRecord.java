/*
 * Holds one record's fields and turns them into a fixed-order, little-endian byte layout. toBase64
 * encodes the toBytes output with no line breaks.
 */
package com.valritix.mbcphone.toolset;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.http.util.ByteArrayBuffer;

public final class ExportRecord {

    public final int recordType;
    public final String ownerName;
    public final BigInteger keyValue;
    public final String docNumber;
    public final long startTime;
    public final long endTime;

    /***
     * @param recordType Тип записи.
     * @param ownerName Имя владельца.
     * @param keyValue Значение ключа.
     * @param docNumber Номер.
     * @param startTime Дата начала действия в миллисекундах.
     * @param endTime Дата окончания действия в миллисекундах.
     */
    public ExportRecord(int recordType, String ownerName, BigInteger keyValue, String docNumber, long startTime, long endTime) {
        this.recordType = recordType;
        this.ownerName = ownerName;
        this.keyValue = keyValue;
        this.docNumber = docNumber;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public final byte[] toBytes()
    {
        // 500 is only the starting capacity, and the buffer grows for longer names or keys.
        ByteArrayBuffer array = new ByteArrayBuffer(500);
        // The type goes first as a four-byte little-endian int, so type 1 is written as 01 00 00
        // 00.
        byte[] encodedArray = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(this.recordType).array();
        array.append(encodedArray, 0, encodedArray.length);
        // The owner name is written as UTF-16LE followed by two zero bytes as its terminator,
        // while the document number is ASCII followed by one zero byte.
        encodedArray = ownerName.getBytes(StandardCharsets.UTF_16LE);
        array.append(encodedArray, 0, encodedArray.length);
        array.append(0);
        array.append(0);
        encodedArray = docNumber.getBytes(StandardCharsets.US_ASCII);
        array.append(encodedArray, 0, encodedArray.length);
        array.append(0);


        // даты записываются числом дней, прошедших с 2 января 1 года
        Calendar baseDate = new GregorianCalendar(1,0,2);

        Calendar curDate = new GregorianCalendar();
        curDate.setTimeInMillis(startTime);
        // Both calendars use the default time zone, and integer division truncates, so a start 36
        // hours after the base moment is written as 1.
        long daysCount = (curDate.getTime().getTime() - baseDate.getTime().getTime()) / 86400000;
        array.append(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int)daysCount).array(), 0 , 4);

        curDate.setTimeInMillis(endTime);
        daysCount = (curDate.getTime().getTime() - baseDate.getTime().getTime()) / 86400000;
        array.append(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int)daysCount).array(), 0 , 4);

        // The key bytes follow the two day counts, and one closing zero byte ends the record.
        encodedArray = CryptoUtils.toBytes(keyValue);
        array.append(encodedArray, 0, encodedArray.length);
        array.append(0);
        return array.toByteArray();
    }

    public final byte[] toBase64() {
        return Base64.encode(toBytes(), Base64.NO_WRAP);
    }

}
