package NordaLin;

/** A boolean expression: a comparison, an AND/OR pair, a NOT or raw condition text. */
public abstract class Condition extends Expression {
}
