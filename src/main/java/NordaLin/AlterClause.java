package NordaLin;

/** One clause of an ALTER statement. */
public abstract class AlterClause {
}
