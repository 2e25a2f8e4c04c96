/*
 * Stores favorites in the favoritos table of a SQLite file through one shared helper built on the
 * application context. init must run before getInstance. Every read goes through leer, which
 * selects the seven stored columns ordered by name and turns each row into a Favoritos.
 * VerificarExistenciaFavorito counts matching rows to tell an exact duplicate apart from a clash
 * of name, or of line and stop.
 */
package lorverio.cuandollega.smprosario.controlador;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lorverio.cuandollega.smprosario.clases.Favoritos;

import java.util.ArrayList;
import java.util.List;

/** Guarda los favoritos en SQLite, en la tabla "favoritos". */
public class DatabaseManager extends SQLiteOpenHelper {

	private static final String TABLA = "favoritos";
	/**
	 * This order fixes the cursor indexes in leer: 0 is the line code, 1 the stop code, 2 the line
	 * description, 3 the identifier, 4 and 5 the streets, and 6 the name.
	 */
	private static final String[] COLUMNAS = { "codigoLinea", "codigoParada", "descripcionLinea",
			"identificador", "calle", "interseccion", "nombre" };
	private static DatabaseManager instancia;
	private final Context contexto;

	private DatabaseManager(Context contexto) {
		super(contexto, "favoritos.db", null, 1);
		this.contexto = contexto;
	}

	public static void init(Context ctx) {
		Context app = ctx.getApplicationContext();
		// Holding the application context lets the helper outlive activities; only a different
		// application context replaces it.
		if (instancia == null || instancia.contexto != app) instancia = new DatabaseManager(app);
	}

	public static DatabaseManager getInstance() {
		return instancia;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet; idFavorito is generated but never
		// selected by leer.
		db.execSQL("CREATE TABLE favoritos (idFavorito INTEGER PRIMARY KEY AUTOINCREMENT, codigoLinea INTEGER,"
				+ " codigoParada INTEGER, descripcionLinea TEXT, identificador TEXT, calle TEXT,"
				+ " interseccion TEXT, nombre TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int anterior, int nueva) {
	}

	public void agregarFavoritos(Favoritos f) {
		ContentValues v = new ContentValues();
		v.put("codigoLinea", f.get_codigoLinea());
		v.put("codigoParada", f.get_codigoParada());
		v.put("descripcionLinea", f.get_descripcionLinea());
		v.put("identificador", f.get_identificador());
		v.put("calle", f.get_calle());
		v.put("interseccion", f.get_interseccion());
		v.put("nombre", f.get_nombre());
		// The table has no uniqueness rule, so callers that care about duplicates check with
		// VerificarExistenciaFavorito first.
		getWritableDatabase().insert(TABLA, null, v);
	}

	/** Los favoritos ordenados por nombre. */
	public List<Favoritos> recuperarFavoritos() {
		return leer(null, null);
	}

	public Favoritos recuperarFavoritoPorNombre(String nombre) {
		List<Favoritos> lista = leer("nombre = ?", new String[] { nombre });
		// Several rows can share a name; this returns the first one, or null when there is none.
		return lista.isEmpty() ? null : lista.get(0);
	}

	public int recuperarCodLineaPorDescripcion(String descripcionLinea) {
		List<Favoritos> lista = leer("descripcionLinea = ?", new String[] { descripcionLinea });
		return lista.isEmpty() ? 0 : lista.get(0).get_codigoLinea();
	}

	/**
	 * 2 si esta línea, parada y nombre ya están guardados; 1 si el nombre está tomado, o esta línea y
	 * parada están guardadas con otro nombre; 0 si no.
	 */
	public int VerificarExistenciaFavorito(int codigoLinea, String identificador, String nombre) {
		SQLiteDatabase db = getReadableDatabase();
		String linea = String.valueOf(codigoLinea);
		if (DatabaseUtils.queryNumEntries(db, TABLA, "codigoLinea = ? AND identificador = ? AND nombre = ?",
				new String[] { linea, identificador, nombre }) > 0) return 2;
		if (DatabaseUtils.queryNumEntries(db, TABLA, "nombre = ? OR (codigoLinea = ? AND identificador = ?)",
				new String[] { nombre, linea, identificador }) > 0) return 1;
		return 0;
	}

	private List<Favoritos> leer(String where, String[] valores) {
		List<Favoritos> lista = new ArrayList<Favoritos>();
		// Ordering by name uses SQLite's default binary collation, so uppercase names sort before
		// lowercase ones.
		Cursor c = getReadableDatabase().query(TABLA, COLUMNAS, where, valores, null, null, "nombre");
		while (c.moveToNext()) {
			lista.add(new Favoritos(0, c.getInt(0), 0, c.getInt(1), "", c.getString(2), c.getString(3),
					"", "", "", c.getString(4), c.getString(5), c.getString(6)));
		}
		c.close();
		return lista;
	}
}
