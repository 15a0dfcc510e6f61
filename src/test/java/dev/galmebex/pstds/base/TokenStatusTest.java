/*
 * Tests TokenStatus, a Thrift union whose four members each hold one of the empty token structs.
 * ALL holds one status per member and is shared by most tests, and roundTrip serializes then
 * deserializes a status through a given protocol factory. The tests cover the rule that one member
 * is set at a time, round trips under the standard scheme with binary, compact and JSON protocols,
 * under the tuple scheme and under Java serialization, skipping of unknown or mistyped fields,
 * equality, copying and ordering, and the field metadata and id lookups.
 */
package dev.galmebex.pstds.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TDeserializer;
import org.apache.thrift.TException;
import org.apache.thrift.TSerializer;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TJSONProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolFactory;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TMemoryBuffer;
import org.junit.jupiter.api.Test;

class TokenStatusTest {
  /**
   * Order is inactive, active, suspended, deleted: tests take entries by index (0 inactive, 1
   * active, 3 deleted) and the sort test compares against this order.
   */
  private static final List<TokenStatus> ALL = List.of(
          TokenStatus.inactive(new InactiveToken()),
          TokenStatus.active(new ActiveToken()),
          TokenStatus.suspended(new SuspendedToken()),
          TokenStatus.deleted(new DeletedToken())
  );

  /**
   * Reading into a fresh TokenStatus means the result reflects only the serialized bytes.
   */
  private static TokenStatus roundTrip(TProtocolFactory factory, TokenStatus status) throws TException {
    TokenStatus read = new TokenStatus();
    new TDeserializer(factory).deserialize(read, new TSerializer(factory).serialize(status));
    return read;
  }

  @Test
  void holdsExactlyOneState() {
    SuspendedToken token = new SuspendedToken();
    TokenStatus status = TokenStatus.suspended(token);
    assertEquals(TokenStatus._Fields.SUSPENDED, status.getSetField());
    assertTrue(status.isSetSuspended());
    assertSame(token, status.getSuspended());

    // Setting another member replaces the current one instead of adding to it.
    status.setActive(new ActiveToken());
    assertTrue(status.isSetActive() && !status.isSetSuspended());
    // Getting a member that is not set throws, and the message names the member that is set.
    RuntimeException wrongMember = assertThrows(RuntimeException.class, status::getDeleted);
    assertTrue(wrongMember.getMessage().endsWith("currently set to active"));
    assertThrows(NullPointerException.class, () -> status.setInactive(null));
    // setFieldValue checks the value against the member's type, so a DeletedToken cannot go into
    // the active slot.
    assertThrows(
            ClassCastException.class,
            () -> status.setFieldValue(TokenStatus._Fields.ACTIVE, new DeletedToken())
    );
  }

  @Test
  void standardSchemeRoundTripsEveryState() throws TException {
    for (TProtocolFactory factory : List.of(
            new TBinaryProtocol.Factory(),
            new TCompactProtocol.Factory(),
            new TJSONProtocol.Factory())) {
      for (TokenStatus status : ALL) {
        assertEquals(status, roundTrip(factory, status));
      }
    }

    // A union with no member set cannot be written; the no-argument TSerializer uses the binary
    // protocol.
    assertThrows(TProtocolException.class, () -> new TSerializer().serialize(new TokenStatus()));
  }

  @Test
  void standardSchemeSkipsWhatItDoesNotKnow() throws TException {
    // Three TokenStatus structs then a bare i32 go into one buffer: the first sets active (id 2)
    // with an ActiveToken carrying an unknown i64 field 1, the second has only an unknown id 9,
    // and the third uses id 2 with STRING type instead of STRUCT.
    TMemoryBuffer buffer = new TMemoryBuffer(64);
    TProtocol protocol = new TCompactProtocol(buffer);
    protocol.writeStructBegin(new TStruct("TokenStatus"));
    protocol.writeFieldBegin(new TField("active", TType.STRUCT, (short) 2));
    protocol.writeStructBegin(new TStruct("ActiveToken"));
    protocol.writeFieldBegin(new TField("since", TType.I64, (short) 1));
    protocol.writeI64(7L);
    protocol.writeFieldEnd();
    protocol.writeFieldStop();
    protocol.writeStructEnd();
    protocol.writeFieldEnd();
    protocol.writeFieldStop();
    protocol.writeStructEnd();
    for (short id : new short[] {9, 2}) {
      protocol.writeStructBegin(new TStruct("TokenStatus"));
      protocol.writeFieldBegin(new TField("other", TType.STRING, id));
      protocol.writeString("other");
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
    protocol.writeI32(42);

    TokenStatus status = new TokenStatus();
    status.read(protocol);
    assertTrue(status.isSetActive());
    // The same object is reused; the active member from the first read does not survive, because
    // this struct holds no known member.
    status.read(protocol);
    assertNull(status.getSetField());
    // Id 2 with the wrong wire type is skipped rather than read as active.
    status.read(protocol);
    assertNull(status.getSetField());
    // Reading 42 shows that every skip consumed exactly its bytes and left the stream aligned.
    assertEquals(42, protocol.readI32());
  }

  @Test
  void tupleSchemeRoundTripsAndRejectsUnknownIds() throws TException {
    for (TokenStatus status : ALL) {
      assertEquals(status, roundTrip(new TTupleProtocol.Factory(), status));
    }

    // The tuple encoding of an inactive status is a single byte, since the token itself writes
    // nothing under the tuple scheme.
    assertEquals(1, new TSerializer(new TTupleProtocol.Factory()).serialize(ALL.get(0)).length);

    TMemoryBuffer buffer = new TMemoryBuffer(8);
    new TTupleProtocol(buffer).writeI16((short) 9);
    // Unlike the standard scheme, an unknown id such as 9 under the tuple scheme makes read throw
    // instead of skipping.
    assertThrows(TProtocolException.class, () -> new TokenStatus().read(new TTupleProtocol(buffer)));
  }

  @Test
  void javaSerializationRoundTrips() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      // Index 3 is the deleted status.
      out.writeObject(ALL.get(3));
    }

    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      assertEquals(ALL.get(3), in.readObject());
    }
  }

  @Test
  void equalityHashingCopyAndOrder() {
    TokenStatus active = TokenStatus.active(new ActiveToken());
    assertEquals(ALL.get(1), active);
    assertEquals(ALL.get(1).hashCode(), active.hashCode());
    // deepCopy copies the token as well, so the copy holds a different ActiveToken that is still
    // equal.
    TokenStatus copy = active.deepCopy();
    assertEquals(active, copy);
    assertNotSame(active.getActive(), copy.getActive());
    assertNotEquals(ALL.get(0), active);

    // Sorting the reversed list restores ALL's order, so statuses order by which member is set,
    // inactive first and deleted last.
    List<TokenStatus> sorted = new ArrayList<>(ALL);
    Collections.reverse(sorted);
    Collections.sort(sorted);
    assertEquals(ALL, sorted);
  }

  @Test
  void metadataAndLookups() {
    Map<TokenStatus._Fields, FieldMetaData> map = FieldMetaData.getStructMetaDataMap(TokenStatus.class);
    List<Class<?>> tokens = List.of(InactiveToken.class, ActiveToken.class, SuspendedToken.class, DeletedToken.class);
    assertEquals(4, map.size());
    // tokens is indexed by ordinal, so this loop also checks that _Fields declares inactive,
    // active, suspended, deleted in that order, each mapped to a STRUCT of its token class.
    for (TokenStatus._Fields field : TokenStatus._Fields.values()) {
      StructMetaData value = (StructMetaData) map.get(field).valueMetaData;
      assertEquals(TType.STRUCT, value.type);
      assertEquals(tokens.get(field.ordinal()), value.structClass);
    }

    assertEquals(TokenStatus._Fields.DELETED, TokenStatus._Fields.findByName("deleted"));
    // An unknown id gives null from fieldForId but an IllegalArgumentException from
    // findByThriftIdOrThrow.
    assertNull(new TokenStatus().fieldForId(9));
    assertThrows(IllegalArgumentException.class, () -> TokenStatus._Fields.findByThriftIdOrThrow(9));
  }
}
