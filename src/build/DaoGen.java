/*
 * Describes the app's two SQLite tables for greenDAO's generator and writes the generated entity
 * and DAO classes into the folder given as args[0], as schema version 1.
 */
import org.greenrobot.greendao.generator.*;

/** The greenDAO schema; the build generates its classes into args[0]. */
public class DaoGen {
  public static void main(String[] args) throws Exception {
    Schema schema = new Schema(1, "com.coder.magic.bleoximeter.database");
    Entity member = schema.addEntity("DBMember");
    // With autoincrement, a DBMember inserted with a null key gets an id above any used before, so
    // after the application's seeded member 0 the first added member gets 1.
    member.addLongProperty("localId").primaryKey().autoincrement();
    member.addStringProperty("nickname");
    member.addStringProperty("headLocalPath");
    Entity spo = schema.addEntity("DBSpo");
    spo.addIdProperty().autoincrement();
    // memberId holds a DBMember localId by value only; no relation between the two entities is
    // declared.
    spo.addLongProperty("memberId").notNull();
    spo.addStringProperty("memberName");
    spo.addLongProperty("time").notNull();
    spo.addIntProperty("spO2").notNull();
    spo.addIntProperty("PR").notNull();
    spo.addIntProperty("RR").notNull();
    spo.addDoubleProperty("PI").notNull();
    new DaoGenerator().generateAll(schema, args[0]);
  }
}
