package io.seltenia.shared;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.UUID;

/**
 * Parcelable batch of command and data pairs under one id. The status, result bytes and message
 * are filled in once the command has run. equals and hashCode use only the id.
 */
public class SocketCommand implements Parcelable {

    /**
     * Command successfully done, receive result data
     */
    public static final int RESULT_OK = 100;

    /**
     * Error decrypting data
     */
    public static final int ERROR_DECRYPT_DATA = 200;

    /**
     * Wrong salt code
     */
    public static final int ERROR_WRONG_SALT = 201;

    /**
     * Wrong command
     */
    public static final int ERROR_WRONG_COMMAND = 202;

    /**
     * Wrong parameters
     */
    public static final int ERROR_WRONG_PARAMETERS= 203;

    /**
     * Declared application id mismatch
     */
    public static final int ERROR_WRONG_APP_ID = 204;

    /**
     * Tag
     */
    private static final String TAG = SocketCommand.class.getName();

    /**
     * Command Id
     */
    protected String mId;

    /**
     * Command
     */
    protected LinkedHashMap<String,String> mCommands;

    /**
     * Status code after command done
     */
    protected int mStatusCode = -1;

    /**
     * Result data
     */
    protected byte[] mResult = new byte[0];

    /**
     * Message success or error
     */
    protected String mMessage;

    /**
     * Whether the command needs to be stored
     */
    protected boolean storeNeed = true;

    /**
     * Constructor
     *
     * @param command
     * @param data
     */
    public SocketCommand(String command, String data) {

        // LinkedHashMap keeps insertion order, so commands are iterated and parcelled in the order
        // they were added.
        this.mCommands = new LinkedHashMap<String,String>();

        this.mCommands.put(command, data);

        // Generate command id
        this.mId = UUID.randomUUID().toString();

    }

    /**
     * Parcelable constructor
     */
    protected SocketCommand( ) {

        // Create an empty list to store command => data
        this.mCommands = new LinkedHashMap<String,String>();

        // Generate command id
        this.mId = UUID.randomUUID().toString();
    }

    /**
     * Constructor with id
     *
     * @param id
     */
    public SocketCommand (String id) {

        // Create an empty list to store command => data
        this.mCommands = new LinkedHashMap<String,String>();

        // Command id
        this.mId = id;
    }

    /**
     * Add command to list
     *
     * @param command
     * @param data
     */
    public void addCommand(String command, String data) {

        // Putting a command name again replaces its data but keeps its original position.
        this.mCommands.put(command, data);

    }

    /**
     * Return list of commands
     *
     * @return
     */
    public LinkedHashMap<String,String> getCommands() {

        // Returns the live map, so changes made by the caller affect this command.
        return this.mCommands;
    }

    /**
     * Return status code
     *
     * @return
     */
    public int getStatusCode() {
        // Stays -1 until setStatusCode is called; compare it with RESULT_OK and the ERROR_ codes.
        return mStatusCode;
    }

    /**
     * Set status code
     *
     * @param statusCode
     */
    public void setStatusCode(int statusCode) {
        this.mStatusCode = statusCode;
    }

    /**
     * Return result
     *
     * @return
     */
    public byte[] getResult() {
        return mResult;
    }

    /**
     * Set result
     *
     * @param result
     */
    public void setResult(byte[] result) {
        // A null result makes writeToParcel throw on mResult.length.
        this.mResult = result;
    }

    /**
     * Return message
     *
     * @return
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * Set message
     *
     * @param message
     */
    public void setMessage(String message) {
        this.mMessage = message;
    }

    public boolean isStoreNeed() {
        return storeNeed;
    }

    public void setStoreNeed(boolean storeNeed) {
        this.storeNeed = storeNeed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        // The write order here must match the read order in createFromParcel exactly.
        parcel.writeString(this.mId);

        parcel.writeInt(this.mStatusCode);

        // The length goes first so the reader can allocate a buffer of the same size before
        // readByteArray.
        parcel.writeInt(this.mResult.length);

        parcel.writeByteArray(this.mResult);

        parcel.writeString(this.mMessage);

        parcel.writeMap(this.mCommands);

        // The boolean is written as an int, 1 for true and 0 for false.
        parcel.writeInt(this.storeNeed ? 1 : 0);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public SocketCommand createFromParcel(Parcel parcel) {

            // The no-arg constructor assigns a random id, but the id read next replaces it, so the
            // id survives the round trip.
            SocketCommand parcelable = new SocketCommand();

            // Id
            parcelable.mId = parcel.readString();

            // Status code
            parcelable.mStatusCode = parcel.readInt();

            // Result
            parcelable.mResult = new byte[parcel.readInt()];
            parcel.readByteArray(parcelable.mResult);

            // Message
            parcelable.mMessage = parcel.readString();

            // Command
            parcel.readMap(parcelable.mCommands, String.class.getClassLoader());

            // Store need
            parcelable.setStoreNeed(parcel.readInt() == 1);

            return parcelable;
        }

        @Override
        public SocketCommand[] newArray(int size) {
            return new SocketCommand[size];
        }
    };

    /**
     * Return id
     *
     * @return
     */
    public String getId() {
        return this.mId;
    }

    /**
     * Commands are equal when their ids match, whatever their commands, status or result. A null
     * id makes equals and hashCode throw.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SocketCommand command = (SocketCommand) o;

        return mId.equals(command.mId);

    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }
}
