/*
 * Models a token's lifecycle status as a Thrift union that holds exactly one of four struct
 * alternatives: inactive, active, suspended or deleted, with field ids 1 to 4. Values enter
 * through the static factories, the typed setters or the generic constructor, and the base class
 * validates the generic path through checkType. Reading and writing are split by wire scheme: the
 * standard scheme carries a type with each field, and the tuple scheme carries only the field id.
 * The _Fields enum maps ids and names to alternatives and is shared by lookup, metadata and
 * comparison. Java serialization is routed through the Thrift compact protocol.
 */
package dev.galmebex.pstds.base;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TEnum;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.TUnion;
import org.apache.thrift.annotation.Nullable;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Holds the chosen alternative in the base class state setField_ and value_, which every getter,
 * writer and comparison below reads.
 */
public class TokenStatus extends TUnion<TokenStatus, TokenStatus._Fields> {
  /**
   * Struct header written around the union's single field.
   */
  private static final TStruct STRUCT_DESC = new TStruct("TokenStatus");
  /**
   * Each descriptor's id and STRUCT type must agree with _Fields and with the type check in
   * standardSchemeReadValue, or written data will not read back.
   */
  private static final TField INACTIVE_FIELD_DESC = new TField(
          "inactive",
          TType.STRUCT,
          (short) 1
  );
  private static final TField ACTIVE_FIELD_DESC = new TField(
          "active",
          TType.STRUCT,
          (short) 2
  );
  private static final TField SUSPENDED_FIELD_DESC = new TField(
          "suspended",
          TType.STRUCT,
          (short) 3
  );
  private static final TField DELETED_FIELD_DESC = new TField(
          "deleted",
          TType.STRUCT,
          (short) 4
  );
  /**
   * Filled once in the static initializer and left read-only afterwards.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;

  /**
   * Leaves the union unset; the factories and the read paths call this first and then fill in one
   * alternative.
   */
  public TokenStatus() {
  }

  /**
   * The base class passes setField and value through checkType, so a value of the wrong class
   * raises ClassCastException here.
   */
  public TokenStatus(_Fields setField, Object value) {
    super(setField, value);
  }

  public TokenStatus(TokenStatus other) {
    super(other);
  }

  public TokenStatus deepCopy() {
    return new TokenStatus(this);
  }

  /**
   * Each factory builds an empty union and sets one alternative; a null argument is rejected by
   * the setter with a NullPointerException.
   */
  public static TokenStatus inactive(InactiveToken value) {
    TokenStatus x = new TokenStatus();
    x.setInactive(value);
    return x;
  }

  public static TokenStatus active(ActiveToken value) {
    TokenStatus x = new TokenStatus();
    x.setActive(value);
    return x;
  }

  public static TokenStatus suspended(SuspendedToken value) {
    TokenStatus x = new TokenStatus();
    x.setSuspended(value);
    return x;
  }

  public static TokenStatus deleted(DeletedToken value) {
    TokenStatus x = new TokenStatus();
    x.setDeleted(value);
    return x;
  }

  /**
   * Accepts a value only if it is an instance of the struct class paired with setField, for
   * example an ActiveToken for ACTIVE; any other class raises ClassCastException naming the field.
   */
  protected void checkType(_Fields setField, Object value) throws ClassCastException {
    switch (setField) {
      case INACTIVE:
        if (value instanceof InactiveToken) {
          break;
        }

        throw new ClassCastException(
                "Was expecting value of type InactiveToken for field 'inactive', but got " + value.getClass().getSimpleName()
        );
      case ACTIVE:
        if (value instanceof ActiveToken) {
          break;
        }

        throw new ClassCastException(
                "Was expecting value of type ActiveToken for field 'active', but got " + value.getClass().getSimpleName()
        );
      case SUSPENDED:
        if (value instanceof SuspendedToken) {
          break;
        }

        throw new ClassCastException(
                "Was expecting value of type SuspendedToken for field 'suspended', but got " + value.getClass().getSimpleName()
        );
      case DELETED:
        if (value instanceof DeletedToken) {
          break;
        }

        throw new ClassCastException(
                "Was expecting value of type DeletedToken for field 'deleted', but got " + value.getClass().getSimpleName()
        );
      default:
        throw new IllegalArgumentException("Unknown field id " + setField);
    }

  }

  /**
   * Returns the decoded alternative, or null when the field is skipped, leaving the base class to
   * treat the union as unset.
   */
  protected Object standardSchemeReadValue(TProtocol iprot, TField field) throws TException {
    _Fields setField = _Fields.findByThriftId(field.id);
    if (setField != null) {
      switch (setField) {
        case INACTIVE:
          if (field.type == INACTIVE_FIELD_DESC.type) {
            InactiveToken inactive = new InactiveToken();
            inactive.read(iprot);
            return inactive;
          }

          // A known id arriving with a non-STRUCT type is consumed and dropped, so the stream
          // stays aligned for the next field.
          TProtocolUtil.skip(iprot, field.type);
          return null;
        case ACTIVE:
          if (field.type == ACTIVE_FIELD_DESC.type) {
            ActiveToken active = new ActiveToken();
            active.read(iprot);
            return active;
          }

          TProtocolUtil.skip(iprot, field.type);
          return null;
        case SUSPENDED:
          if (field.type == SUSPENDED_FIELD_DESC.type) {
            SuspendedToken suspended = new SuspendedToken();
            suspended.read(iprot);
            return suspended;
          }

          TProtocolUtil.skip(iprot, field.type);
          return null;
        case DELETED:
          if (field.type == DELETED_FIELD_DESC.type) {
            DeletedToken deleted = new DeletedToken();
            deleted.read(iprot);
            return deleted;
          }

          TProtocolUtil.skip(iprot, field.type);
          return null;
        default:
          throw new IllegalStateException("setField wasn't null, but didn't match any of the case statements!");
      }
    } else {
      // Unknown ids are skipped rather than rejected, so data that carries alternatives beyond the
      // four known ones can still be read.
      TProtocolUtil.skip(iprot, field.type);
      return null;
    }
  }

  /**
   * Writes only the value body; the field header is produced by the base class from getFieldDesc.
   */
  protected void standardSchemeWriteValue(TProtocol oprot) throws TException {
    switch (this.setField_) {
      case INACTIVE:
        InactiveToken inactive = (InactiveToken) this.value_;
        inactive.write(oprot);
        return;
      case ACTIVE:
        ActiveToken active = (ActiveToken) this.value_;
        active.write(oprot);
        return;
      case SUSPENDED:
        SuspendedToken suspended = (SuspendedToken) this.value_;
        suspended.write(oprot);
        return;
      case DELETED:
        DeletedToken deleted = (DeletedToken) this.value_;
        deleted.write(oprot);
        return;
      default:
        throw new IllegalStateException("Cannot write union with unknown field " + this.setField_);
    }
  }

  /**
   * The tuple scheme sends no field type, so no type check is possible and the id alone picks the
   * struct to decode.
   */
  protected Object tupleSchemeReadValue(TProtocol iprot, short fieldID) throws TException {
    _Fields setField = _Fields.findByThriftId(fieldID);
    if (setField != null) {
      switch (setField) {
        case INACTIVE:
          InactiveToken inactive = new InactiveToken();
          inactive.read(iprot);
          return inactive;
        case ACTIVE:
          ActiveToken active = new ActiveToken();
          active.read(iprot);
          return active;
        case SUSPENDED:
          SuspendedToken suspended = new SuspendedToken();
          suspended.read(iprot);
          return suspended;
        case DELETED:
          DeletedToken deleted = new DeletedToken();
          deleted.read(iprot);
          return deleted;
        default:
          throw new IllegalStateException("setField wasn't null, but didn't match any of the case statements!");
      }
    } else {
      // With no type on the wire an unknown field cannot be skipped, so the read fails instead of
      // returning null.
      throw new TProtocolException("Couldn't find a field with field id " + fieldID);
    }
  }

  protected void tupleSchemeWriteValue(TProtocol oprot) throws TException {
    switch (this.setField_) {
      case INACTIVE:
        InactiveToken inactive = (InactiveToken) this.value_;
        inactive.write(oprot);
        return;
      case ACTIVE:
        ActiveToken active = (ActiveToken) this.value_;
        active.write(oprot);
        return;
      case SUSPENDED:
        SuspendedToken suspended = (SuspendedToken) this.value_;
        suspended.write(oprot);
        return;
      case DELETED:
        DeletedToken deleted = (DeletedToken) this.value_;
        deleted.write(oprot);
        return;
      default:
        throw new IllegalStateException("Cannot write union with unknown field " + this.setField_);
    }
  }

  /**
   * Maps an alternative to its wire descriptor; the getters also use the descriptor's name to
   * report which alternative is currently set.
   */
  protected TField getFieldDesc(_Fields setField) {
    switch (setField) {
      case INACTIVE:
        return INACTIVE_FIELD_DESC;
      case ACTIVE:
        return ACTIVE_FIELD_DESC;
      case SUSPENDED:
        return SUSPENDED_FIELD_DESC;
      case DELETED:
        return DELETED_FIELD_DESC;
      default:
        throw new IllegalArgumentException("Unknown field id " + setField);
    }
  }

  protected TStruct getStructDesc() {
    return STRUCT_DESC;
  }

  /**
   * Unlike fieldForId, an unknown id here raises IllegalArgumentException.
   */
  protected _Fields enumForId(short id) {
    return _Fields.findByThriftIdOrThrow(id);
  }

  public _Fields[] getFields() {
    return _Fields.values();
  }

  public Map<_Fields, FieldMetaData> getFieldMetaData() {
    return metaDataMap;
  }

  @Nullable
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Returns the inactive struct only while that alternative is set; otherwise it throws, naming
   * the alternative that is set.
   */
  public InactiveToken getInactive() {
    if (getSetField() == _Fields.INACTIVE) {
      return (InactiveToken) getFieldValue();
    } else {
      throw new RuntimeException(
              "Cannot get field 'inactive' because union is currently set to " + getFieldDesc(getSetField()).name
      );
    }
  }

  /**
   * Switches the union to this alternative, replacing whatever alternative was held before.
   */
  public void setInactive(InactiveToken value) {
    this.setField_ = _Fields.INACTIVE;
    this.value_ = Objects.requireNonNull(
            value,
            "_Fields.INACTIVE"
    );
  }

  public ActiveToken getActive() {
    if (getSetField() == _Fields.ACTIVE) {
      return (ActiveToken) getFieldValue();
    } else {
      throw new RuntimeException(
              "Cannot get field 'active' because union is currently set to " + getFieldDesc(getSetField()).name
      );
    }
  }

  public void setActive(ActiveToken value) {
    this.setField_ = _Fields.ACTIVE;
    this.value_ = Objects.requireNonNull(
            value,
            "_Fields.ACTIVE"
    );
  }

  public SuspendedToken getSuspended() {
    if (getSetField() == _Fields.SUSPENDED) {
      return (SuspendedToken) getFieldValue();
    } else {
      throw new RuntimeException(
              "Cannot get field 'suspended' because union is currently set to " + getFieldDesc(getSetField()).name
      );
    }
  }

  public void setSuspended(SuspendedToken value) {
    this.setField_ = _Fields.SUSPENDED;
    this.value_ = Objects.requireNonNull(
            value,
            "_Fields.SUSPENDED"
    );
  }

  public DeletedToken getDeleted() {
    if (getSetField() == _Fields.DELETED) {
      return (DeletedToken) getFieldValue();
    } else {
      throw new RuntimeException(
              "Cannot get field 'deleted' because union is currently set to " + getFieldDesc(getSetField()).name
      );
    }
  }

  public void setDeleted(DeletedToken value) {
    this.setField_ = _Fields.DELETED;
    this.value_ = Objects.requireNonNull(
            value,
            "_Fields.DELETED"
    );
  }

  /**
   * Compares the stored tag only, so at most one of the four isSet methods can return true at a
   * time.
   */
  public boolean isSetInactive() {
    return this.setField_ == _Fields.INACTIVE;
  }

  public boolean isSetActive() {
    return this.setField_ == _Fields.ACTIVE;
  }

  public boolean isSetSuspended() {
    return this.setField_ == _Fields.SUSPENDED;
  }

  public boolean isSetDeleted() {
    return this.setField_ == _Fields.DELETED;
  }

  public boolean equals(Object other) {
    return other instanceof TokenStatus ? this.equals((TokenStatus) other) : false;
  }

  /**
   * Two unions are equal only when the same alternative is set and the held structs are equal.
   */
  public boolean equals(TokenStatus other) {
    return other != null && this.getSetField() == other.getSetField() && this.getFieldValue().equals(other.getFieldValue());
  }

  /**
   * Orders first by alternative in enum declaration order, then by value; for example ACTIVE
   * against SUSPENDED gives a negative result without looking at either struct.
   */
  public int compareTo(TokenStatus other) {
    int lastComparison = TBaseHelper.compareTo(
            this.getSetField(),
            other.getSetField()
    );
    return lastComparison == 0 ? TBaseHelper.compareTo(
            this.getFieldValue(),
            other.getFieldValue()
    ) : lastComparison;
  }

  /**
   * Hashes a list of the class name, then the field id and value if set; for example an active
   * status hashes the list of class name, 2 and the ActiveToken. An enum value would contribute
   * its integer value instead.
   */
  public int hashCode() {
    List<Object> list = new ArrayList<>();
    list.add(this.getClass().getName());
    TFieldIdEnum setField = this.getSetField();
    if (setField != null) {
      list.add(setField.getThriftFieldId());
      Object value = this.getFieldValue();
      if (value instanceof TEnum) {
        list.add(((TEnum) this.getFieldValue()).getValue());
      } else {
        list.add(value);
      }
    }

    return list.hashCode();
  }

  /**
   * Java serialization writes the union as compact-protocol Thrift bytes, wrapping any TException
   * in an IOException.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      this.write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * Deserialization decodes the same compact bytes back into this instance through read.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      this.read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  static {
    // EnumMap keeps the entries in id order; every alternative is OPTIONAL because only one can be
    // present at a time.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<>(_Fields.class);
    tmpMap.put(_Fields.INACTIVE, new FieldMetaData(
            "inactive",
            TFieldRequirementType.OPTIONAL,
            new StructMetaData(
                    TType.STRUCT,
                    InactiveToken.class
            )
    ));
    tmpMap.put(_Fields.ACTIVE, new FieldMetaData(
            "active",
            TFieldRequirementType.OPTIONAL,
            new StructMetaData(TType.STRUCT, ActiveToken.class)
    ));
    tmpMap.put(_Fields.SUSPENDED, new FieldMetaData(
            "suspended",
            TFieldRequirementType.OPTIONAL,
            new StructMetaData(TType.STRUCT, SuspendedToken.class)
    ));
    tmpMap.put(_Fields.DELETED, new FieldMetaData(
            "deleted",
            TFieldRequirementType.OPTIONAL,
            new StructMetaData(TType.STRUCT, DeletedToken.class)
    ));
    // Registers the map globally, so generic Thrift metadata lookups can find TokenStatus by
    // class.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(TokenStatus.class, metaDataMap);
  }

  /**
   * Pairs each alternative with its wire id and name; the declaration order also drives compareTo.
   */
  public static enum _Fields implements TFieldIdEnum {
    INACTIVE((short) 1, "inactive"),
    ACTIVE((short) 2, "active"),
    SUSPENDED((short) 3, "suspended"),
    DELETED((short) 4, "deleted");

    /**
     * Must be declared before the static block below so that it exists when the block fills it.
     */
    private static final Map<String, _Fields> byName = new HashMap<>();

    @Nullable
    public static _Fields findByThriftId(int fieldId) {
      // Returns null for any id outside 1 to 4; callers choose whether to skip, throw or report
      // absence.
      switch (fieldId) {
        case 1:
          return INACTIVE;
        case 2:
          return ACTIVE;
        case 3:
          return SUSPENDED;
        case 4:
          return DELETED;
        default:
          return null;
      }
    }

    /**
     * Throws IllegalArgumentException with the id instead of returning null.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) {
        throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      } else {
        return fields;
      }
    }

    /**
     * Looks up by the names "inactive", "active", "suspended" and "deleted"; any other name gives
     * null.
     */
    @Nullable
    public static _Fields findByName(String name) {
      return byName.get(name);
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

    static {
      // Runs after the enum constants are created, indexing each constant by its field name for
      // findByName.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }

    }
  }
}
