package com.google.crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.MessageLite;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;
import com.google.crypto.tink.shaded.protobuf.Parser;

public final class AesSivKeyFormat extends GeneratedMessageLite implements MessageLiteOrBuilder {

   public static final int KEY_SIZE_FIELD_NUMBER = 1;
   private int keySize_;
   public static final int VERSION_FIELD_NUMBER = 2;
   private int version_;
   private static final AesSivKeyFormat DEFAULT_INSTANCE = new AesSivKeyFormat();
   private static volatile Parser PARSER;


   public MessageLite getDefaultInstanceForType() {
      return super.getDefaultInstanceForType_2();
   }

   public MessageLite.Builder newBuilderForType() {
      return super.newBuilderForType_2();
   }

   private AesSivKeyFormat() {}

   public int getKeySize() {
      return this.keySize_;
   }

   private void setKeySize(int value) {
      this.keySize_ = value;
   }

   public static AesSivKeyFormat parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (AesSivKeyFormat)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static Builder newBuilder() {
      return (Builder)DEFAULT_INSTANCE.createBuilder();
   }

   protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new AesSivKeyFormat();
      case NEW_BUILDER:
         return new Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"keySize_", "version_"};
         return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u000b\u0002\u000b", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser parser = PARSER;
         if(parser == null) {
            synchronized(AesSivKeyFormat.class) {
               parser = PARSER;
               if(parser == null) {
                  parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                  PARSER = parser;
               }
            }
         }

         return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
         return Byte.valueOf((byte)1);
      case SET_MEMOIZED_IS_INITIALIZED:
         return null;
      default:
         throw new UnsupportedOperationException();
      }
   }

   static {
      GeneratedMessageLite.registerDefaultInstance(AesSivKeyFormat.class, DEFAULT_INSTANCE);
   }

   public static final class Builder extends com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.Builder implements MessageLiteOrBuilder {


      public MessageLite buildPartial() {
         return super.buildPartial_2();
      }

      public Object clone() {
         return super.clone_2();
      }

      public MessageLite getDefaultInstanceForType() {
         return super.getDefaultInstanceForType_2();
      }

      private Builder() {
         super(DEFAULT_INSTANCE);
      }

      public Builder setKeySize(int value) {
         this.copyOnWrite();
         ((AesSivKeyFormat)this.instance).setKeySize(value);
         return this;
      }

   }
}
