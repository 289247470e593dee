package com.google.crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.MessageLite;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;
import com.google.crypto.tink.shaded.protobuf.Parser;

public final class ChaCha20Poly1305KeyFormat extends GeneratedMessageLite implements MessageLiteOrBuilder {

   private static final ChaCha20Poly1305KeyFormat DEFAULT_INSTANCE = new ChaCha20Poly1305KeyFormat();
   private static volatile Parser PARSER;


   private ChaCha20Poly1305KeyFormat() {}

   public static ChaCha20Poly1305KeyFormat parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (ChaCha20Poly1305KeyFormat)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new ChaCha20Poly1305KeyFormat();
      case NEW_BUILDER:
         return new Builder();
      case BUILD_MESSAGE_INFO:
         return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser parser = PARSER;
         if(parser == null) {
            synchronized(ChaCha20Poly1305KeyFormat.class) {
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

   public static ChaCha20Poly1305KeyFormat getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   static {
      GeneratedMessageLite.registerDefaultInstance(ChaCha20Poly1305KeyFormat.class, DEFAULT_INSTANCE);
   }

   public static final class Builder extends com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.Builder implements MessageLiteOrBuilder {


      public Object clone() {
         return super.clone_2();
      }

      public MessageLite buildPartial() {
         return super.buildPartial_2();
      }

      public MessageLite getDefaultInstanceForType() {
         return super.getDefaultInstanceForType_2();
      }

      private Builder() {
         super(DEFAULT_INSTANCE);
      }

   }
}
