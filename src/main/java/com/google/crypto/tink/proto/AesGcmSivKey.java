package com.google.crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;
import com.google.crypto.tink.shaded.protobuf.Parser;

public final class AesGcmSivKey extends GeneratedMessageLite implements MessageLiteOrBuilder {
  private AesGcmSivKey() {
  }

  public static final int VERSION_FIELD_NUMBER = 1;
  private int version_;
  public int getVersion() {
    return version_;
  }
  private void setVersion(int value) {
    
    version_ = value;
  }

  public static final int KEY_VALUE_FIELD_NUMBER = 3;
  private ByteString keyValue_ = ByteString.EMPTY;
  public ByteString getKeyValue() {
    return keyValue_;
  }
  private void setKeyValue(ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  
    keyValue_ = value;
  }

  public static AesGcmSivKey parseFrom(
      ByteString data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (AesGcmSivKey) parseFrom(DEFAULT_INSTANCE, data,
        extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  @Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new AesGcmSivKey();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "version_",
            "keyValue_",
          };
          // Encoded field layout used by the lite runtime's schema.
          String info =
              "\u0000\u0002\u0000\u0000\u0001\u0003\u0002\u0000\u0000\u0000\u0001\u000b\u0003" +
              "\n";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (AesGcmSivKey.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  private static final AesGcmSivKey DEFAULT_INSTANCE;
  static {
    AesGcmSivKey defaultInstance = new AesGcmSivKey();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
        AesGcmSivKey.class, defaultInstance);
  }

  private static volatile Parser PARSER;

  public static final class Builder extends
      GeneratedMessageLite.Builder
      implements MessageLiteOrBuilder {
    // Construct using com.google.crypto.tink.proto.AesGcmSivKey.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    public Builder setVersion(int value) {
      copyOnWrite();
      ((AesGcmSivKey) instance).setVersion(value);
      return this;
      }

    /**
     * <code>bytes key_value = 3;</code>
     */
    public Builder setKeyValue(ByteString value) {
      copyOnWrite();
      ((AesGcmSivKey) instance).setKeyValue(value);
      return this;
    }

  }

}
