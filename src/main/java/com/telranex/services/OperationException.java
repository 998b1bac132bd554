/*
 * Unchecked exception that carries an OperationResult and a message built from a fixed table of
 * numbers to text. The no-argument form sets UNKNOWN. The int and copy forms delegate to the
 * OperationResult constructor, which looks up the text by the result's ordinal.
 */
package com.telranex.services;

import com.telranex.services.model.OperationResult;

import java.util.HashMap;
import java.util.Map;

public class OperationException extends RuntimeException {

    /**
     * Keys 0 to 10 are looked up by OperationResult.ordinal(), so these numbers must follow the
     * enum's declaration order. An ordinal with no entry yields null, giving a message such as
     * "Error - null (11)".
     */
    private static Map<Integer, String> errorDescription = new HashMap<>();

    static {
        errorDescription.put(0, "Unknown");
        errorDescription.put(1, "Success");
        errorDescription.put(2, "Pending");
        errorDescription.put(3, "Bad Device Reference");
        errorDescription.put(4, "Unsupported Operation");
        errorDescription.put(5, "Bad Request");
        errorDescription.put(6, "Failed In Route");
        errorDescription.put(7, "Timeout");
        errorDescription.put(8, "Failed On Device");
        errorDescription.put(9, "Bad File");
        errorDescription.put(10, "Insufficient Resources");
    }

    OperationResult result;

    public OperationException() {
        // Fixed message that bypasses the table, paired with UNKNOWN.
        super("Error code 0 - SdmOperationResult_Unknown");
        result = OperationResult.UNKNOWN;
    }

    public OperationException(int errorCode) {
        // Maps the numeric code with OperationResult.fromCode, then builds the message from the
        // resulting constant.
        this(OperationResult.fromCode(errorCode));
    }
    public OperationException(OperationResult result) {
        // For example, a result whose ordinal is 9 gives "Error - Bad File (9)".
        super("Error - " + errorDescription.get(result.ordinal()) + " (" + result.ordinal() + ")");
        this.result = result;
    }

    public OperationException(OperationException originalException) {
        // Keeps only the result; the message is rebuilt and the given exception is not attached as
        // the cause.
        this(originalException.getOperationResult());
    }

    public OperationResult getOperationResult() {
        return result;
    }

    public String getOperationResultText() {
        // Uses the same ordinal lookup as the message, so an unmapped result returns null.
        return errorDescription.get(result.ordinal());
    }
}
