/*
 * A Thrift struct with no fields, used as the value of the suspended member of a TokenStatus. It
 * carries no state, so instances are told apart only by class: every instance is equal to every
 * other, hashes to 1 and compares as 0, and deepCopy just makes a new one. The standard scheme
 * writes an empty struct and reads by skipping any incoming fields. The TBase field-access methods
 * have no field to work on.
 */
package dev.galmebex.pstds.base;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.annotation.Nullable;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.TupleScheme;

/**
 * Thrift struct with no fields, carried as one member of {@link TokenStatus}.
 */
public class SuspendedToken implements TBase<SuspendedToken, SuspendedToken._Fields> {
  /**
   * Descriptor that write passes to writeStructBegin; it is the class's only struct metadata.
   */
  private static final TStruct STRUCT_DESC = new TStruct("SuspendedToken");

  public SuspendedToken() {
  }

  public SuspendedToken(SuspendedToken other) {
  }

  public SuspendedToken deepCopy() {
    return new SuspendedToken(this);
  }

  public void clear() {
  }

  @Nullable
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Since _Fields declares no constants, null is the only possible argument here and in the two
   * methods below, and each call throws.
   */
  public boolean isSet(_Fields field) {
    throw new IllegalStateException();
  }

  public Object getFieldValue(_Fields field) {
    throw new IllegalStateException();
  }

  public void setFieldValue(_Fields field, Object value) {
    throw new IllegalStateException();
  }

  /**
   * Standard scheme skips every field up to STOP, so a token written by a newer schema that has
   * fields still reads. Tuple scheme writes nothing for a struct without fields.
   */
  public void read(TProtocol iprot) throws TException {
    if (TupleScheme.class.equals(iprot.getScheme())) {
      return;
    }

    iprot.readStructBegin();
    while (true) {
      TField field = iprot.readFieldBegin();
      // The STOP marker has been consumed by readFieldBegin, so breaking here leaves the stream
      // ready for readStructEnd.
      if (field.type == TType.STOP) {
        break;
      }

      // skip reads the whole value by its wire type, nested structs included, so an unknown field
      // is thrown away and the loop continues at the next field header.
      TProtocolUtil.skip(iprot, field.type);
      iprot.readFieldEnd();
    }

    iprot.readStructEnd();
  }

  public void write(TProtocol oprot) throws TException {
    if (TupleScheme.class.equals(oprot.getScheme())) {
      return;
    }

    oprot.writeStructBegin(STRUCT_DESC);
    // Writing just STOP makes the struct read back as empty.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  public boolean equals(Object other) {
    // Without fields, all instances are equal; hashCode of 1 and compareTo of 0 follow the same
    // rule.
    return other instanceof SuspendedToken;
  }

  public int hashCode() {
    return 1;
  }

  public int compareTo(SuspendedToken other) {
    return 0;
  }

  public String toString() {
    return "SuspendedToken()";
  }

  public static enum _Fields implements TFieldIdEnum {
    /**
     * No constants exist, so findByThriftId returns null for any id and the constructor below
     * never runs.
     */
    ;

    @Nullable
    public static _Fields findByThriftId(int fieldId) {
      return null;
    }

    private final short _thriftId;
    private final String _fieldName;

    private _Fields(short thriftId, String fieldName) {
      this._thriftId = thriftId;
      this._fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return this._thriftId;
    }

    public String getFieldName() {
      return this._fieldName;
    }
  }
}
