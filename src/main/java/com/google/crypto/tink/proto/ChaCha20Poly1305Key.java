package com.google.crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.MessageLite;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;
import com.google.crypto.tink.shaded.protobuf.Parser;

public final class ChaCha20Poly1305Key extends GeneratedMessageLite implements MessageLiteOrBuilder {

   public static final int VERSION_FIELD_NUMBER = 1;
   private int version_;
   public static final int KEY_VALUE_FIELD_NUMBER = 2;
   private ByteString keyValue_;
   private static final ChaCha20Poly1305Key DEFAULT_INSTANCE = new ChaCha20Poly1305Key();
   private static volatile Parser PARSER;


   private ChaCha20Poly1305Key() {
      this.keyValue_ = ByteString.EMPTY;
   }

   public int getVersion() {
      return this.version_;
   }

   private void setVersion(int value) {
      this.version_ = value;
   }

   public ByteString getKeyValue() {
      return this.keyValue_;
   }

   private void setKeyValue(ByteString value) {
      if(value == null) {
         throw new NullPointerException();
      } else {
         this.keyValue_ = value;
      }
   }

   public static ChaCha20Poly1305Key parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (ChaCha20Poly1305Key)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static Builder newBuilder() {
      return (Builder)DEFAULT_INSTANCE.createBuilder();
   }

   protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new ChaCha20Poly1305Key();
      case NEW_BUILDER:
         return new Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"version_", "keyValue_"};
         return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u000b\u0002\n", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser parser = PARSER;
         if(parser == null) {
            synchronized(ChaCha20Poly1305Key.class) {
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

   public MessageLite.Builder newBuilderForType() {
      return super.newBuilderForType_2();
   }

   public MessageLite getDefaultInstanceForType() {
      return super.getDefaultInstanceForType_2();
   }

   static {
      GeneratedMessageLite.registerDefaultInstance(ChaCha20Poly1305Key.class, DEFAULT_INSTANCE);
   }

   public static final class Builder extends com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.Builder implements MessageLiteOrBuilder {


      private Builder() {
         super(DEFAULT_INSTANCE);
      }

      public Builder setVersion(int value) {
         this.copyOnWrite();
         ((ChaCha20Poly1305Key)this.instance).setVersion(value);
         return this;
      }

      public Builder setKeyValue(ByteString value) {
         this.copyOnWrite();
         ((ChaCha20Poly1305Key)this.instance).setKeyValue(value);
         return this;
      }

      public Object clone() {
         return super.clone_2();
      }

      public MessageLite buildPartial() {
         return super.buildPartial_2();
      }

      public MessageLite getDefaultInstanceForType() {
         return super.getDefaultInstanceForType_2();
      }

   }
}
