-- SQLite file ever.db: read by the dashboard, task notes, invoicing and the vehicle form's customer search.
-- Dates are stored as YYYY-MM-DD text. The windows leave reads open on their own connections;
-- write-ahead logging keeps those reads from locking out the next write.
PRAGMA journal_mode = WAL;
CREATE TABLE IF NOT EXISTS customers (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    title TEXT,
    name TEXT,
    occupation TEXT,
    id_number TEXT,
    phone_1 TEXT,
    phone_2 TEXT,
    email TEXT,
    accnumber TEXT,
    adress TEXT
);
CREATE TABLE IF NOT EXISTS vehicles (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    name TEXT,
    model TEXT,
    regnumber TEXT,
    picture BLOB,
    fuel_in INTEGER,
    mileage INTEGER,
    customer_id INTEGER
);
CREATE TABLE IF NOT EXISTS invoice_heading (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    date TEXT,
    car_id INTEGER,
    owner_id INTEGER,
    time TEXT
);
CREATE TABLE IF NOT EXISTS tasks (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    date TEXT,
    task_name TEXT,
    description TEXT,
    status INTEGER
);
